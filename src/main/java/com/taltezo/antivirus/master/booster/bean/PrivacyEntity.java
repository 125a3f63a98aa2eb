/*
 * Carries one app's name, package, icon, score and two permission lists, and turns them into a
 * Parcel and back. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, or values land in the wrong fields. CREATOR is what Android calls to rebuild an instance,
 * or an array of them, from a Parcel.
 */
package com.taltezo.antivirus.master.booster.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Bean 权限
 */

public class PrivacyEntity implements Parcelable {

    public String appName; // APP名称
    public String packageName; // APP包名
    public Drawable icon; // APP图标
    public int score;  // APP评分
    public List<String> normalPermissions; // APP普通权限
    public List<String> dangerPermissions; // APP特殊权限

    @Override
    public String toString() {
        return "AppPermission{" +
                "appName='" + appName + '\'' +
                ", pkgName='" + packageName + '\'' +
                ", appIcon=" + icon +
                ", score=" + score +
                ", appNormalP=" + normalPermissions +
                ", appDangerP=" + dangerPermissions +
                '}';
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
         /*
         *这里一定要按照下面的顺序去写，取得时候就按照下面的顺序取，不然值会不对应
         */
        dest.writeString(appName);
        dest.writeString(packageName);

        // The icon must be a BitmapDrawable: any other Drawable throws ClassCastException, and a
        // null icon throws NullPointerException at getBitmap.
        dest.writeParcelable(((BitmapDrawable) icon).getBitmap(), flags);

        dest.writeInt(score);
        dest.writeStringList(normalPermissions);
        dest.writeStringList(dangerPermissions);

    }
    protected PrivacyEntity(Parcel in) {
        //内容的读取要和内容的写入顺序保持一致。
        this.appName = in.readString();
        this.packageName = in.readString();

        Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
        // The restored icon is a new BitmapDrawable wrapping the read Bitmap, built without
        // Resources, so it is not the object that was written.
        this.icon = new BitmapDrawable(bitmap);

        this.score = in.readInt();
        // createStringArrayList reads what writeStringList wrote, giving a new ArrayList, or null
        // if a null list was written.
        this.normalPermissions = in.createStringArrayList();
        this.dangerPermissions = in.createStringArrayList();
    }

    //反序列化该类的时候实例化
    public static final Parcelable.Creator<PrivacyEntity> CREATOR = new Parcelable.Creator<PrivacyEntity>() {
        @Override
        public PrivacyEntity createFromParcel(Parcel source) {
            return new PrivacyEntity(source);
        }

        @Override
        public PrivacyEntity[] newArray(int size) {
            return new PrivacyEntity[size];
        }
    };


    public PrivacyEntity() {
    }

}
