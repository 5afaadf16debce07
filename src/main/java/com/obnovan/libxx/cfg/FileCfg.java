package com.obnovan.libxx.cfg;

import android.content.Context;
import android.os.Environment;

import com.obnovan.libxx.bean.BrightnessInfo;
import com.obnovan.libxx.bean.FilterBeautyInfo;
import com.obnovan.libxx.bean.HairdresBeautyInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.util.FileUtil;
import com.obnovan.libxx.util.JsonUtil;

import java.io.File;
import java.util.Map;

import z1.GenericType;

/**
 * Stores each config object as JSON in a file under a fixed folder on external storage; the
 * Context arguments are not used.
 */
public class FileCfg {
    /**
     * Built once, when the class loads, from the external storage root at that moment.
     */
    private final static String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "xxCfg" + File.separatorChar;

    /**
     * For example, the key "skin" maps to <external root>/xxCfg/skin.o.
     */
    private static String getFilePath(String fileName) {
        return FILE_DIR + fileName + ".o";
    }

    /**
     * Returns null when the file reads as null or empty, so callers must handle null; unlike
     * SharePreCfg, no default object is made.
     */
    private static Object getClass(String key, Class clazz) {
        String data = FileUtil.readTextFile(getFilePath(key));
        if (data == null || data.equals("")) return null;
        return JsonUtil.parsData(data, clazz);
    }

    private static Object getClass(String key, GenericType genericType) {
        String data = FileUtil.readTextFile(getFilePath(key));
        if (data == null || data.equals("")) return null;
        return JsonUtil.parsData(data, genericType);
    }

    /**
     * Creates the file before writing; a write failure is only printed, so the caller cannot tell
     * the save failed.
     */
    private static void saveClass(String key, Object object) {
        String filePath = getFilePath(key);
        FileUtil.create(filePath);
        String data = JsonUtil.objectToString(object);
        try {
            FileUtil.writeToFile(filePath, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SkinBeautyInfo getSkinBeautyInfo(Context context, String filePath) {
        return (SkinBeautyInfo) getClass(filePath, SkinBeautyInfo.class);
    }

    public static void putSkinBeautyInfo(Context context, String filePath, SkinBeautyInfo obj) {
        saveClass(filePath, obj);
    }

    public static StyleBeautyInfo getStyleBeautyInfo(Context context, String filePath) {
        return (StyleBeautyInfo) getClass(filePath, StyleBeautyInfo.class);
    }

    public static void putStyleBeautyInfo(Context context, String filePath, StyleBeautyInfo obj) {
        saveClass(filePath, obj);
    }

    public static FilterBeautyInfo getFilterBeautyInfo(Context context, String filePath) {
        return (FilterBeautyInfo) getClass(filePath, FilterBeautyInfo.class);
    }

    public static void putFilterBeautyInfo(Context context, String filePath, FilterBeautyInfo obj) {
        saveClass(filePath, obj);
    }

    public static HairdresBeautyInfo getHairdresBeautyInfo(Context context, String filePath) {
        return (HairdresBeautyInfo) getClass(filePath, HairdresBeautyInfo.class);
    }

    public static void putHairdresBeautyInfo(Context context, String filePath, HairdresBeautyInfo obj) {
        saveClass(filePath, obj);
    }

    /**
     * A generic type token is used so the map's value type is kept when the JSON is parsed back.
     */
    public static Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeautyMapInfo(Context context, String filePath) {
        return (Map<Integer, MakeupCustomBeautyInfo>) getClass(filePath, new GenericType<Map<Integer, MakeupCustomBeautyInfo>>() {
        });
    }

    public static void putMakeupCustomBeautyMap(Context context, String filePath, Map<Integer, MakeupCustomBeautyInfo> obj) {
        saveClass(filePath, obj);
    }

    public static BrightnessInfo getBrightnessInfo(Context context, String filePath) {
        return (BrightnessInfo) getClass(filePath, BrightnessInfo.class);
    }

    public static void putBrightnessInfo(Context context, String filePath, BrightnessInfo obj) {
        saveClass(filePath, obj);
    }

    public static void putToolInfo(Context context, String filePath, ToolInfo obj) {
        saveClass(filePath, obj);
    }

    public static ToolInfo getToolInfo(Context context, String filePath) {
        return (ToolInfo) getClass(filePath, ToolInfo.class);
    }

}
