/*
 * Parcelable makeup option holding intensity and color names, a level, a color index and an array
 * of doubles. The five fields go out as string, string, float, int, double array and are read back
 * in that order; createDoubleArray allocates a new array sized from the written length.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MakeupCustomBeautyItemInfo implements Parcelable {
    public String intensityName;//强度名称
    public String colorName;//色号名称
    /**
     * The 0-1 range is not enforced here; any float is stored and parcelled as is.
     */
    public float level;//0-1
    public int colorIndex;//颜色index
    public double[] colors;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.intensityName);
        dest.writeString(this.colorName);
        dest.writeFloat(this.level);
        dest.writeInt(this.colorIndex);
        // A null array is written as length -1 and read back as null.
        dest.writeDoubleArray(this.colors);
    }

    public MakeupCustomBeautyItemInfo() {
    }

    protected MakeupCustomBeautyItemInfo(Parcel in) {
        this.intensityName = in.readString();
        this.colorName = in.readString();
        this.level = in.readFloat();
        this.colorIndex = in.readInt();
        this.colors = in.createDoubleArray();
    }

    public static final Creator<MakeupCustomBeautyItemInfo> CREATOR = new Creator<MakeupCustomBeautyItemInfo>() {
        @Override
        public MakeupCustomBeautyItemInfo createFromParcel(Parcel source) {
            return new MakeupCustomBeautyItemInfo(source);
        }

        @Override
        public MakeupCustomBeautyItemInfo[] newArray(int size) {
            return new MakeupCustomBeautyItemInfo[size];
        }
    };
}
