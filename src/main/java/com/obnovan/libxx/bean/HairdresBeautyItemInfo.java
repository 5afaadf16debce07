/*
 * Parcelable entry for one hair setting: a category int, an index within that category, and a
 * float level. The three values go into the Parcel as int, int, float in declaration order and are
 * read back in that same order.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美发 UI 信息实体类
 */

public class HairdresBeautyItemInfo implements Parcelable {
    public int type;//美发类别
    public int index;//index类别内索引
    /**
     * New items start at 0.5; the Parcel constructor replaces this with the written value.
     */
    public float level = 0.5f;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.index);
        dest.writeFloat(this.level);
    }

    public HairdresBeautyItemInfo() {
    }

    protected HairdresBeautyItemInfo(Parcel in) {
        this.type = in.readInt();
        this.index = in.readInt();
        this.level = in.readFloat();
    }

    public static final Creator<HairdresBeautyItemInfo> CREATOR = new Creator<HairdresBeautyItemInfo>() {
        @Override
        public HairdresBeautyItemInfo createFromParcel(Parcel source) {
            return new HairdresBeautyItemInfo(source);
        }

        @Override
        public HairdresBeautyItemInfo[] newArray(int size) {
            return new HairdresBeautyItemInfo[size];
        }
    };
}
