/*
 * Parcelable record of one beauty item: two int resource ids and a float level. writeToParcel and
 * the Parcel constructor move the three fields in the same order (resid, nameId, level), so a
 * field added to one must be added to the other at the same spot.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BeautyItemUiInfo implements Parcelable {

    public int resid;//id
    public int nameId;//名称 资源id
    /**
     * Starts at 0 for a new item; a copy built from a Parcel takes the written value instead.
     */
    public float level = 0;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resid);
        dest.writeInt(this.nameId);
        dest.writeFloat(this.level);
    }

    public BeautyItemUiInfo() {
    }

    protected BeautyItemUiInfo(Parcel in) {
        this.resid = in.readInt();
        this.nameId = in.readInt();
        this.level = in.readFloat();
    }

    public static final Creator<BeautyItemUiInfo> CREATOR = new Creator<BeautyItemUiInfo>() {
        @Override
        public BeautyItemUiInfo createFromParcel(Parcel source) {
            return new BeautyItemUiInfo(source);
        }

        @Override
        public BeautyItemUiInfo[] newArray(int size) {
            return new BeautyItemUiInfo[size];
        }
    };
}
