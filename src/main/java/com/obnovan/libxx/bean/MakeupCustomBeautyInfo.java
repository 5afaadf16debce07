/*
 * Parcelable list of MakeupCustomBeautyItemInfo entries with an int index. Unlike FilterBeautyInfo
 * and HairdresBeautyInfo, the index is written before the list, so the Parcel constructor reads
 * the int first and then rebuilds the entries through MakeupCustomBeautyItemInfo.CREATOR.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MakeupCustomBeautyInfo implements Parcelable {
    public int index;
    public List<MakeupCustomBeautyItemInfo> info;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        // A null list is written as length -1 and comes back as null.
        dest.writeTypedList(this.info);
    }

    public MakeupCustomBeautyInfo() {
    }

    protected MakeupCustomBeautyInfo(Parcel in) {
        this.index = in.readInt();
        this.info = in.createTypedArrayList(MakeupCustomBeautyItemInfo.CREATOR);
    }

    public static final Creator<MakeupCustomBeautyInfo> CREATOR = new Creator<MakeupCustomBeautyInfo>() {
        @Override
        public MakeupCustomBeautyInfo createFromParcel(Parcel source) {
            return new MakeupCustomBeautyInfo(source);
        }

        @Override
        public MakeupCustomBeautyInfo[] newArray(int size) {
            return new MakeupCustomBeautyInfo[size];
        }
    };
}
