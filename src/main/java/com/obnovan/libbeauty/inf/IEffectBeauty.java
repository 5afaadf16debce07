/*
 * Contract for beauty effect controls. It reads and sets exposure compensation, switches
 * beautification on or off, and applies skin, one-step, style, filter, hair and makeup settings or
 * a magic face from their info objects. Makeup can be set as a whole combination, as a custom map,
 * or one item at a time by key.
 */
package com.obnovan.libbeauty.inf;

import com.obnovan.libxx.bean.FilterBeautyItemInfo;
import com.obnovan.libxx.bean.HairdresBeautyItemInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.XBeautyInfo;
import com.obnovan.libxx.entity.MagicFaceCfgInfo;
import com.obnovan.libxx.entity.MakeupCombination;

import java.util.Map;

public interface IEffectBeauty {
    /**
     * 获取当前曝光度
     *
     * @return
     */
    float getExposureCompensation();

    /**
     * 设置曝光度
     *
     * @param level
     */
    void setExposureCompensation(float level);

    /**
     * 美颜开启
     *
     * @param level
     */
    void setBeautificationOn(boolean level);

    /**
     * 皮肤美化
     * @param skinBeautyItem
     */
    void setSkinBeauty(SkinBeautyInfo skinBeautyItem);

    /**
     * 一键美颜
     * @param xBeautyInfo
     */
    void setQuickSet(XBeautyInfo xBeautyInfo);

    /**
     * 风格美颜
     *
     * @param styleBeautyItem
     */
    void setStyleBeauty(StyleBeautyInfo styleBeautyItem);

    /**
     * 设置滤镜
     *
     * @param filterBeautyItem
     */
    void setFilterBeauty(FilterBeautyItemInfo filterBeautyItem);

    /**
     * 美发
     *
     * @param hairdresBeautyItem
     */
    void setHairdresBeautyInfo(HairdresBeautyItemInfo hairdresBeautyItem);

    /**
     * 彩妆
     *
     * @param cosmeticMode
     */
    void setMakeupBeauty(MakeupCombination cosmeticMode);

    /**
     * Applies several custom makeup settings at once, keyed by string.
     */
    void setMakeupCustomBeauty(Map<String, Object> cosmeticCustomModes);

    /**
     * Sets the intensity of the single makeup item named by the key.
     */
    void setMakeupItemIntensity(String makeupKey, double value);

    /**
     * Sets the color of one makeup item, given as an array of doubles.
     */
    void setMakeupItemColor(String makeupKey, double[] value);

    /**
     * Removes the applied makeup.
     */
    void clearMakeup();

    /**
     * 贴图页面贴图
     *
     * @param magicFaceItem
     */
    void addMagicFace(MagicFaceCfgInfo magicFaceItem);
}
