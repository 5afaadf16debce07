/*
 * Parcelable wrapper around one float brightness; that float is the only Parcel content, written
 * and read back as is.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BrightnessInfo implements Parcelable {
    public float brightness;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.brightness);
    }

    /**
     * A new instance with no argument starts at 0.5; the float constructor and the Parcel
     * constructor set the value with no range check.
     */
    public BrightnessInfo() {
        this.brightness = 0.5f;
    }

    public BrightnessInfo(float brightness) {
        this.brightness = brightness;
    }

    protected BrightnessInfo(Parcel in) {
        this.brightness = in.readFloat();
    }

    public static final Creator<BrightnessInfo> CREATOR = new Creator<BrightnessInfo>() {
        @Override
        public BrightnessInfo createFromParcel(Parcel source) {
            return new BrightnessInfo(source);
        }

        @Override
        public BrightnessInfo[] newArray(int size) {
            return new BrightnessInfo[size];
        }
    };
}
