/*
 * Parcelable set of eight skin retouching levels, each a float with its default given at the
 * declaration. A new instance carries those defaults; one made from a Parcel takes the eight
 * written floats in the fixed order grind, whiten, ruddy, sharpen, brightEye, tooth, microPouch,
 * microNasolabialFolds, so writeToParcel and the Parcel constructor must list the fields
 * identically.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美颜 UI 信息实体类
 */

public class SkinBeautyInfo implements Parcelable {

    //默认值===================
    public float grind = 1;//磨皮
    public float whiten = 0.22f;//美白
    public float ruddy = 0.56f;//红润
    public float sharpen = 0.20f;//锐化
    public float brightEye = 0.43f;//亮眼
    public float tooth = 0.70f;//美牙
    /**
     * No initializer, so this field and microNasolabialFolds start at 0.
     */
    public float microPouch;//去眼袋
    public float microNasolabialFolds;//法令纹

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.grind);
        dest.writeFloat(this.whiten);
        dest.writeFloat(this.ruddy);
        dest.writeFloat(this.sharpen);
        dest.writeFloat(this.brightEye);
        dest.writeFloat(this.tooth);
        dest.writeFloat(this.microPouch);
        dest.writeFloat(this.microNasolabialFolds);
    }

    public SkinBeautyInfo() {
    }

    /**
     * Every default above is replaced by the written value, so the defaults only apply to
     * instances made with the no-arg constructor.
     */
    protected SkinBeautyInfo(Parcel in) {
        this.grind = in.readFloat();
        this.whiten = in.readFloat();
        this.ruddy = in.readFloat();
        this.sharpen = in.readFloat();
        this.brightEye = in.readFloat();
        this.tooth = in.readFloat();
        this.microPouch = in.readFloat();
        this.microNasolabialFolds = in.readFloat();
    }

    public static final Creator<SkinBeautyInfo> CREATOR = new Creator<SkinBeautyInfo>() {
        @Override
        public SkinBeautyInfo createFromParcel(Parcel source) {
            return new SkinBeautyInfo(source);
        }

        @Override
        public SkinBeautyInfo[] newArray(int size) {
            return new SkinBeautyInfo[size];
        }
    };
}
