/*
 * Parcelable list of HairdresBeautyItemInfo entries with an int index, serialized list first and
 * index second; the Parcel constructor rebuilds each entry through HairdresBeautyItemInfo.CREATOR.
 * Its layout matches FilterBeautyInfo, and both sides of the Parcel must change together when a
 * field is added.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 美发 UI 信息实体类
 */

public class HairdresBeautyInfo implements Parcelable {
    public List<HairdresBeautyItemInfo> infos;
    public int index;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.infos);
        dest.writeInt(this.index);
    }

    public HairdresBeautyInfo() {
    }

    protected HairdresBeautyInfo(Parcel in) {
        // A list written as null comes back as null here, not as an empty list.
        this.infos = in.createTypedArrayList(HairdresBeautyItemInfo.CREATOR);
        this.index = in.readInt();
    }

    public static final Creator<HairdresBeautyInfo> CREATOR = new Creator<HairdresBeautyInfo>() {
        @Override
        public HairdresBeautyInfo createFromParcel(Parcel source) {
            return new HairdresBeautyInfo(source);
        }

        @Override
        public HairdresBeautyInfo[] newArray(int size) {
            return new HairdresBeautyInfo[size];
        }
    };
}
