/*
 * Holds one app's scan data: its ApplicationInfo, a hash string, an apk path, the server response
 * and a ScanState. It can be passed between components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. A new entity starts with an
 * empty apk path and state SCAN_READY, and the other fields stay null until set.
 */
package com.taltezo.antivirus.master.booster.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc : app information entity.
 */

public class MD5Entity implements Parcelable {

    private ApplicationInfo mApplicationInfo;
    private String MD5;
    /**
     * Defaults to empty rather than null, so callers reading it before setApkFile get a string.
     */
    private String apkFile = "";
    private VirusResponse mResponse;
    /**
     * New entities are ready to scan until setScanState moves them on.
     */
    private ScanState mScanState = ScanState.SCAN_READY;

    public MD5Entity() {

    }

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public VirusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(VirusResponse response) {
        mResponse = response;
    }

    public ScanState getScanState() {
        return mScanState;
    }

    public void setScanState(ScanState scanState) {
        mScanState = scanState;
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        mApplicationInfo = applicationInfo;
    }


    public String getMD5() {
        return MD5;
    }

    public void setMD5(String md5) {
        MD5 = md5;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding a field needs a
     * matching change in both places.
     */
    protected MD5Entity(Parcel in) {
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        MD5 = in.readString();
        apkFile = in.readString();
        mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
        int tmpMScanState = in.readInt();
        // -1 stands for a null state. Any other value is an ordinal, so 2 maps back to SCAN_FAIL.
        // The mapping depends on ScanState's declaration order.
        mScanState = tmpMScanState == -1 ? null : ScanState.values()[tmpMScanState];
    }

    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return new MD5Entity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mApplicationInfo, flags);
        dest.writeString(MD5);
        dest.writeString(apkFile);
        dest.writeParcelable(mResponse, flags);
        // Null is written as -1 because ordinals start at 0.
        dest.writeInt(mScanState == null ? -1 : mScanState.ordinal());
    }
}
