/*
 * Plain holder of four int makeup settings; it is not Parcelable.
 */
package com.obnovan.libxx.bean;

public class MakeUpCfgInfo {
    public int type;
    public int colorIndex;//颜色index
    public int intensity;//浓度
    public int itemIndex;//条目index
}
