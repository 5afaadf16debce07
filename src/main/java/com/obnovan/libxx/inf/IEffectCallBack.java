/*
 * Two effect-result hooks: a saved picture, with both its file and its bitmap, and a
 * MagicFaceCfgInfo report.
 */
package com.obnovan.libxx.inf;

import android.graphics.Bitmap;

import com.obnovan.libxx.entity.MagicFaceCfgInfo;

import java.io.File;

public interface IEffectCallBack {
    void savePicCallBack(File file, Bitmap bitmap);

    void magicFaceCompCallBack(MagicFaceCfgInfo cfgInfo);
}
