/*
 * Parcelable pair of a name string and a float level, written and read name first;
 * FilterBeautyInfo carries a list of these.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterBeautyItemInfo implements Parcelable {
    public String name;
    public float level;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name survives the round trip as null.
        dest.writeString(this.name);
        dest.writeFloat(this.level);
    }

    public FilterBeautyItemInfo() {
    }

    /**
     * Reads must keep the writeToParcel order: string, then float.
     */
    protected FilterBeautyItemInfo(Parcel in) {
        this.name = in.readString();
        this.level = in.readFloat();
    }

    public static final Creator<FilterBeautyItemInfo> CREATOR = new Creator<FilterBeautyItemInfo>() {
        @Override
        public FilterBeautyItemInfo createFromParcel(Parcel source) {
            return new FilterBeautyItemInfo(source);
        }

        @Override
        public FilterBeautyItemInfo[] newArray(int size) {
            return new FilterBeautyItemInfo[size];
        }
    };
}
