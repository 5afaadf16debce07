/*
 * Plain mutable record of one magic-face setting, delivered through
 * IEffectCallBack.magicFaceCompCallBack.
 */
package com.obnovan.libxx.entity;

public class MagicFaceCfgInfo {
    public int index;
    public int type;
    public String path;
    public boolean isCover;
    public long time;
}
