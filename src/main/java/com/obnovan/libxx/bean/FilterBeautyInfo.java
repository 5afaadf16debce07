/*
 * Parcelable list of FilterBeautyItemInfo entries plus an int index, written as the typed list
 * first and the index second, and read back in that order with each entry rebuilt through
 * FilterBeautyItemInfo.CREATOR.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterBeautyInfo implements Parcelable {
    public List<FilterBeautyItemInfo> infos;
    public int index;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 length, so the reader gets null back rather than an empty
        // list.
        dest.writeTypedList(this.infos);
        dest.writeInt(this.index);
    }

    public FilterBeautyInfo() {
    }

    protected FilterBeautyInfo(Parcel in) {
        this.infos = in.createTypedArrayList(FilterBeautyItemInfo.CREATOR);
        this.index = in.readInt();
    }

    public static final Creator<FilterBeautyInfo> CREATOR = new Creator<FilterBeautyInfo>() {
        @Override
        public FilterBeautyInfo createFromParcel(Parcel source) {
            return new FilterBeautyInfo(source);
        }

        @Override
        public FilterBeautyInfo[] newArray(int size) {
            return new FilterBeautyInfo[size];
        }
    };
}
