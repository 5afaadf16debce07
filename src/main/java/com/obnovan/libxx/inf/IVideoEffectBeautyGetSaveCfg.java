/*
 * Persistence contract for beauty settings, with seven setting kinds that each have a save method
 * and a matching get method, both taking a Context.
 */
package com.obnovan.libxx.inf;

import android.content.Context;

import com.obnovan.libxx.bean.BrightnessInfo;
import com.obnovan.libxx.bean.FilterBeautyInfo;
import com.obnovan.libxx.bean.HairdresBeautyInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.ToolInfo;

import java.util.Map;

public interface IVideoEffectBeautyGetSaveCfg {

    void saveBrightnessInfo(Context mContext, BrightnessInfo brightnessInfo);

    /**
     * Getters take only a Context, so what one returns before any save is left to the
     * implementation.
     */
    BrightnessInfo getBrightnessInfo(Context mContext);

    void saveFilterBeautyInfo(Context mContext, FilterBeautyInfo filterBeautyInfo);

    FilterBeautyInfo getFilterBeautyInfo(Context mContext);

    void saveHairdresBeautyInfo(Context mContext, HairdresBeautyInfo hairdresBeautyInfo);

    HairdresBeautyInfo getHairdresBeautyInfo(Context mContext);

    /**
     * Makeup settings travel as a whole Integer-keyed map rather than one entry per call, so a
     * save passes every entry at once.
     */
    void saveMakeupCustomBeautyInfos(Context mContext, Map<Integer, MakeupCustomBeautyInfo> makeupCustomBeautyInfos);

    /**
     * Returns the same map shape that saveMakeupCustomBeautyInfos accepts.
     */
    Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeautyInfos(Context mContext);

    void saveSkinBeautyInfo(Context mContext, SkinBeautyInfo skinBeautyInfo);

    SkinBeautyInfo getSkinBeautyInfo(Context mContext);

    void saveStyleBeautyInfo(Context mContext, StyleBeautyInfo styleBeautyInfo);

    StyleBeautyInfo getStyleBeautyInfo(Context mContext);

    void saveToolInfo(Context mContext, ToolInfo toolInfo);

    ToolInfo getToolInfo(Context mContext);
}
