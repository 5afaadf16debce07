/*
 * Saves and loads the same beauty, brightness and tool settings as FileCfg, but as JSON entries
 * inside a single SharedPreferences store named SP_CFG. Each getter reads an entry named cfgName
 * through SharedPreUtil.jsonToClass and, unlike FileCfg, never returns null: a missing or
 * unparsable result becomes a new default object or an empty HashMap. Each putter writes the
 * object under cfgName with SharedPreUtil.saveClass, so a get with the same cfgName reads back
 * what the last put stored. Method names and parameters mirror FileCfg, so either class can serve
 * as the storage behind one set of callers.
 */
package com.obnovan.libxx.cfg;

import android.content.Context;

import com.obnovan.libxx.bean.BrightnessInfo;
import com.obnovan.libxx.bean.FilterBeautyInfo;
import com.obnovan.libxx.bean.HairdresBeautyInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.util.SharedPreUtil;

import java.util.HashMap;
import java.util.Map;

import z1.GenericType;

public class SharePreCfg {
    /**
     * Store name passed as the second argument to every SharedPreUtil call here, so all entries
     * live in one store.
     */
    public static final String SP_CFG = "SP_CFG";

    /**
     * Entry names, one per kind of setting; the methods below take the entry name from the caller
     * as cfgName.
     */
    public static final String SP_VIDEO_EFFECT_SKIN                = "SP_VIDEO_EFFECT_SKIN";
    public static final String SP_VIDEO_EFFECT_STYLE               = "SP_VIDEO_EFFECT_STYLE";
    public static final String SP_VIDEO_EFFECT_FILTER              = "SP_VIDEO_EFFECT_FILTER";
    public static final String SP_VIDEO_EFFECT_HAIEDRES            = "SP_VIDEO_EFFECT_HAIEDRES";
    public static final String SP_VIDEO_EFFECT_MAKEUP_CUSTOM       = "SP_VIDEO_EFFECT_MAKEUP_CUSTOM";
    public static final String SP_VIDEO_EFFECT_BRIGHTNESS          = "SP_VIDEO_EFFECT_BRIGHTNESS";
    public static final String SP_VIDEO_EFFECT_TOOL                = "SP_VIDEO_EFFECT_TOOL";

    public static SkinBeautyInfo getSkinBeautyInfo(Context context, String cfgName) {
        // Whatever makes jsonToClass return null, the caller still gets a SkinBeautyInfo holding
        // that class's default field values.
        SkinBeautyInfo skinBeautyInfo = (SkinBeautyInfo) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, SkinBeautyInfo.class);
        if (null == skinBeautyInfo) {
            skinBeautyInfo = new SkinBeautyInfo();
        }
        return skinBeautyInfo;
    }

    /**
     * Writing under an existing cfgName replaces the previous entry.
     */
    public static void putSkinBeautyInfo(Context context, String cfgName, SkinBeautyInfo obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static StyleBeautyInfo getStyleBeautyInfo(Context context, String cfgName) {
        StyleBeautyInfo styleBeautyInfo = (StyleBeautyInfo) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, StyleBeautyInfo.class);
        if (null == styleBeautyInfo) {
            styleBeautyInfo = new StyleBeautyInfo();
        }
        return styleBeautyInfo;
    }

    public static void putStyleBeautyInfo(Context context, String cfgName, StyleBeautyInfo obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static FilterBeautyInfo getFilterBeautyInfo(Context context, String cfgName) {
        FilterBeautyInfo filterBeautyInfo = (FilterBeautyInfo) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, FilterBeautyInfo.class);
        if (null == filterBeautyInfo) {
            filterBeautyInfo = new FilterBeautyInfo();
        }
        return filterBeautyInfo;
    }

    public static void putFilterBeautyInfo(Context context, String cfgName, FilterBeautyInfo obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static HairdresBeautyInfo getHairdresBeautyInfo(Context context, String cfgName) {
        HairdresBeautyInfo hairdresBeautyInfo = (HairdresBeautyInfo) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, HairdresBeautyInfo.class);
        if (null == hairdresBeautyInfo) {
            hairdresBeautyInfo = new HairdresBeautyInfo();
        }
        return hairdresBeautyInfo;
    }

    public static void putHairdresBeautyInfo(Context context, String cfgName, HairdresBeautyInfo obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeautyMapInfo(Context context, String cfgName) {
        // The GenericType subclass carries the Integer key and MakeupCustomBeautyInfo value types,
        // which a Class object cannot express.
        Map<Integer, MakeupCustomBeautyInfo> map = (Map<Integer, MakeupCustomBeautyInfo>) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, new GenericType<Map<Integer, MakeupCustomBeautyInfo>>() {});
        if (null == map) {
            // An empty map rather than null, so callers can iterate or call size() on the result
            // without a null check.
            map = new HashMap<>();
        }
        return map;
    }

    public static void putMakeupCustomBeautyMap(Context context, String cfgName, Map<Integer, MakeupCustomBeautyInfo> obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static BrightnessInfo getBrightnessInfo(Context context, String cfgName) {
        BrightnessInfo brightnessInfo = (BrightnessInfo) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, BrightnessInfo.class);
        if (null == brightnessInfo) {
            brightnessInfo = new BrightnessInfo();
        }
        return brightnessInfo;
    }

    public static void putBrightnessInfo(Context context, String cfgName, BrightnessInfo obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static void putToolInfo(Context context, String cfgName, ToolInfo obj) {
        SharedPreUtil.saveClass(context, SP_CFG, cfgName, obj);
    }

    public static ToolInfo getToolInfo(Context context, String cfgName) {
        // Same fallback as the other getters: an absent entry yields a new ToolInfo.
        ToolInfo toolInfo = (ToolInfo) SharedPreUtil.jsonToClass(context, SP_CFG, cfgName, ToolInfo.class);
        if (null == toolInfo) {
            toolInfo = new ToolInfo();
        }
        return toolInfo;
    }

}
