/*
 * Holds one engine's result and can be written to and read back from a Parcel, which lets
 * VirusResponse pass its map of these between components.
 */
package com.taltezo.antivirus.master.booster.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One engine's verdict in a VirusResponse, read by Gson.
 */
public class Scans implements Parcelable {

    /** Whether the engine found a threat. */
    private boolean detected;
    /** The threat's name, or null when nothing was found. */
    private String result;

    public boolean isDetected() {
        return detected;
    }

    public String getResult() {
        return result;
    }

    /**
     * Reads in the order writeToParcel writes: the flag as one byte, nonzero meaning detected,
     * then the name; changing one side alone misreads the other.
     */
    protected Scans(Parcel in) {
        detected = in.readByte() != 0;
        result = in.readString();
    }

    public static final Creator<Scans> CREATOR = new Creator<Scans>() {
        @Override
        public Scans createFromParcel(Parcel in) {
            return new Scans(in);
        }

        @Override
        public Scans[] newArray(int size) {
            return new Scans[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (detected ? 1 : 0));
        dest.writeString(result);
    }

    @Override
    public String toString() {
        return "Scans{detected=" + detected + ", result=" + result + "}";
    }
}
