/*
 * Parcelable set of seventeen face-shape levels, each a float with its default at the declaration.
 * A new instance keeps those defaults, and the Parcel constructor overwrites all seventeen. The
 * Parcel order does not follow declaration order: coreShrinking is written and read before chin
 * and forehead, so any field change must be made at the same place in both writeToParcel and the
 * Parcel constructor.
 */
package com.obnovan.libxx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 美型 UI 信息实体类
 */

public class StyleBeautyInfo implements Parcelable {

    //默认值===================

    public float thinFace = 0f;//瘦脸
    public float vFave = 0.20f;//v脸
    public float narrowFave = 0.20f;//窄脸
    public float smallFace = 0.26f;//小脸
    public float bigEye = 0.47f;//大眼
    /**
     * No initializer, so it starts at 0, the same value cheekBones and lowerJaw are given
     * explicitly.
     */
    public float openEyes;//开眼角
    public float distanceEye = 0.52f;//眼间距
    public float angleEye = 0.75f;//眼睛角度
    public float thinNose = 0.26f;//瘦鼻
    public float longNose = 0.31f;//长鼻
    public float shapeMouth = 0.24f;//嘴型
    public float smileMouth = 0.52f;//微笑嘴角

    public float chin = 0.66f;//下巴
    public float forehead = 0.38f;//额头
    /**
     * Declared after chin and forehead, but placed before both of them in the Parcel.
     */
    public float coreShrinking = 0.46f;
    public float cheekBones = 0;//颧骨
    public float lowerJaw = 0;//下颚

    public StyleBeautyInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.thinFace);
        dest.writeFloat(this.vFave);
        dest.writeFloat(this.narrowFave);
        dest.writeFloat(this.smallFace);
        dest.writeFloat(this.bigEye);
        dest.writeFloat(this.openEyes);
        dest.writeFloat(this.distanceEye);
        dest.writeFloat(this.angleEye);
        dest.writeFloat(this.thinNose);
        dest.writeFloat(this.longNose);
        dest.writeFloat(this.shapeMouth);
        dest.writeFloat(this.smileMouth);
        // Written here, between smileMouth and chin, to match the read at the same point in the
        // Parcel constructor.
        dest.writeFloat(this.coreShrinking);
        dest.writeFloat(this.chin);
        dest.writeFloat(this.forehead);
        dest.writeFloat(this.cheekBones);
        dest.writeFloat(this.lowerJaw);
    }

    /**
     * Reads in exactly the write order; a Parcel from writeToParcel holds seventeen floats, taken
     * one at a time.
     */
    protected StyleBeautyInfo(Parcel in) {
        this.thinFace = in.readFloat();
        this.vFave = in.readFloat();
        this.narrowFave = in.readFloat();
        this.smallFace = in.readFloat();
        this.bigEye = in.readFloat();
        this.openEyes = in.readFloat();
        this.distanceEye = in.readFloat();
        this.angleEye = in.readFloat();
        this.thinNose = in.readFloat();
        this.longNose = in.readFloat();
        this.shapeMouth = in.readFloat();
        this.smileMouth = in.readFloat();
        this.coreShrinking = in.readFloat();
        this.chin = in.readFloat();
        this.forehead = in.readFloat();
        this.cheekBones = in.readFloat();
        this.lowerJaw = in.readFloat();
    }

    public static final Creator<StyleBeautyInfo> CREATOR = new Creator<StyleBeautyInfo>() {
        @Override
        public StyleBeautyInfo createFromParcel(Parcel source) {
            return new StyleBeautyInfo(source);
        }

        @Override
        public StyleBeautyInfo[] newArray(int size) {
            return new StyleBeautyInfo[size];
        }
    };
}
