/*
 * Holds the service's verdict on one file: whether the service knows it, how many engines flagged
 * it, and each engine's Scans. It is written to a Parcel as two ints, then the map.
 */
package com.taltezo.antivirus.master.booster.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The reputation service's report on one MD5, read by Gson. Parcelable so MD5Entity can carry it.
 */
public class VirusResponse implements Parcelable {

    /** 1 when the service knows the file, 0 when it does not. */
    private int response_code;
    /** How many engines found a threat. */
    private int positives;
    /** Each engine's verdict, by engine name. */
    private HashMap<String, Scans> scans;

    public int getResponse_code() {
        return response_code;
    }

    public int getPositives() {
        return positives;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }

    @SuppressWarnings("unchecked")
    protected VirusResponse(Parcel in) {
        response_code = in.readInt();
        positives = in.readInt();
        // The Scans class loader lets the Parcel rebuild the map's Scans values; the read order
        // must stay the same as in writeToParcel.
        scans = in.readHashMap(Scans.class.getClassLoader());
    }

    public static final Creator<VirusResponse> CREATOR = new Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel in) {
            return new VirusResponse(in);
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(response_code);
        dest.writeInt(positives);
        // writeMap writes each Scans value through that value's own writeToParcel.
        dest.writeMap(scans);
    }
}
