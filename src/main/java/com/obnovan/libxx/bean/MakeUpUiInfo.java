/*
 * Parcelable record of one makeup UI item: resource id, name, category and position. It can be
 * built field by field through the four-argument constructor, left empty, or rebuilt from a
 * Parcel, where the int, string, int, int order written by writeToParcel must match the reads.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeUpUiInfo implements Parcelable {

    public int resId;//id
    public String name;//名称
    public int type;//美妆类别
    public int position;//索引

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resId);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.position);
    }

    /**
     * Stores the arguments unchanged; name may be null, and a Parcel carries it as null.
     */
    public MakeUpUiInfo(int resId, String name, int type, int position) {
        this.resId = resId;
        this.name = name;
        this.type = type;
        this.position = position;
    }

    public MakeUpUiInfo() {
    }

    protected MakeUpUiInfo(Parcel in) {
        this.resId = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.position = in.readInt();
    }

    public static final Creator<MakeUpUiInfo> CREATOR = new Creator<MakeUpUiInfo>() {
        @Override
        public MakeUpUiInfo createFromParcel(Parcel source) {
            return new MakeUpUiInfo(source);
        }

        @Override
        public MakeUpUiInfo[] newArray(int size) {
            return new MakeUpUiInfo[size];
        }
    };
}
