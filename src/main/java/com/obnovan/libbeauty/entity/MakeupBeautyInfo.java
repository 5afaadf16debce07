/*
 * Parcelable pair of a makeup item name and its float level.
 */
package com.obnovan.libbeauty.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeupBeautyInfo implements Parcelable {

    public String name;
    public float level;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before level, and the Parcel constructor must read them in that same
        // order.
        dest.writeString(this.name);
        dest.writeFloat(this.level);
    }

    public MakeupBeautyInfo() {
    }

    protected MakeupBeautyInfo(Parcel in) {
        this.name = in.readString();
        this.level = in.readFloat();
    }

    public static final Parcelable.Creator<MakeupBeautyInfo> CREATOR = new Parcelable.Creator<MakeupBeautyInfo>() {
        @Override
        public MakeupBeautyInfo createFromParcel(Parcel source) {
            return new MakeupBeautyInfo(source);
        }

        @Override
        public MakeupBeautyInfo[] newArray(int size) {
            return new MakeupBeautyInfo[size];
        }
    };
}
