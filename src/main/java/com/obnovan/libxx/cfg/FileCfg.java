/*
 * Saves and loads beauty, brightness and tool settings as JSON text files, one file per key, in an
 * "xxCfg" folder on external storage. Every getter goes through readClass, which parses the file's
 * text and returns null when the file text is null or empty. Every putter goes through saveClass,
 * which creates the file and writes the serialized object. A getter and putter of the same type
 * share a file only when given the same key.
 */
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

public class FileCfg {
    /**
     * Computed once when the class loads; it ends with a separator so a file name can be appended
     * directly.
     */
    private final static String FILE_DIR = Environment.getExternalStorageDirectory().getPath() + File.separatorChar + "xxCfg" + File.separatorChar;

    private static String getFilePath(String fileName) {
        // For key "SP_VIDEO_EFFECT_SKIN" the path is the folder above followed by
        // "SP_VIDEO_EFFECT_SKIN.o".
        return FILE_DIR + fileName + ".o";
    }

    private static Object readClass(String key, Class clazz) {
        String data = FileUtil.readTextFile(getFilePath(key));
        // A null or empty read returns null without calling the parser, so callers of the getters
        // must handle null.
        if (data == null || data.equals("")) return null;
        return JsonUtil.parsData(data, clazz);
    }

    /**
     * Overload for generic targets such as a Map with Integer keys, whose type arguments a plain
     * Class object cannot carry.
     */
    private static Object readClass(String key, GenericType genericType) {
        String data = FileUtil.readTextFile(getFilePath(key));
        if (data == null || data.equals("")) return null;
        return JsonUtil.parsData(data, genericType);
    }

    private static void saveClass(String key, Object object) {
        String filePath = getFilePath(key);
        // The file is created before writing so that the write has a target.
        FileUtil.create(filePath);
        String data = JsonUtil.objectToString(object);
        try {
            FileUtil.writeToFile(filePath, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SkinBeautyInfo getSkinBeautyInfo(Context context, String key) {
        return (SkinBeautyInfo) readClass(key, SkinBeautyInfo.class);
    }

    public static void putSkinBeautyInfo(Context context, String key, SkinBeautyInfo obj) {
        saveClass(key, obj);
    }

    public static StyleBeautyInfo getStyleBeautyInfo(Context context, String key) {
        return (StyleBeautyInfo) readClass(key, StyleBeautyInfo.class);
    }

    public static void putStyleBeautyInfo(Context context, String key, StyleBeautyInfo obj) {
        saveClass(key, obj);
    }

    public static FilterBeautyInfo getFilterBeautyInfo(Context context, String key) {
        return (FilterBeautyInfo) readClass(key, FilterBeautyInfo.class);
    }

    public static void putFilterBeautyInfo(Context context, String key, FilterBeautyInfo obj) {
        saveClass(key, obj);
    }

    public static HairdresBeautyInfo getHairdresBeautyInfo(Context context, String key) {
        return (HairdresBeautyInfo) readClass(key, HairdresBeautyInfo.class);
    }

    public static void putHairdresBeautyInfo(Context context, String key, HairdresBeautyInfo obj) {
        saveClass(key, obj);
    }

    public static Map<Integer, MakeupCustomBeautyInfo> getMakeupCustomBeautyMapInfo(Context context, String key) {
        // The anonymous GenericType subclass keeps the Map's key and value types for the parser.
        return (Map<Integer, MakeupCustomBeautyInfo>) readClass(key, new GenericType<Map<Integer, MakeupCustomBeautyInfo>>() {
        });
    }

    public static void putMakeupCustomBeautyMap(Context context, String key, Map<Integer, MakeupCustomBeautyInfo> obj) {
        saveClass(key, obj);
    }

    public static BrightnessInfo getBrightnessInfo(Context context, String key) {
        return (BrightnessInfo) readClass(key, BrightnessInfo.class);
    }

    public static void putBrightnessInfo(Context context, String key, BrightnessInfo obj) {
        saveClass(key, obj);
    }

    public static void putToolInfo(Context context, String key, ToolInfo obj) {
        saveClass(key, obj);
    }

    public static ToolInfo getToolInfo(Context context, String key) {
        return (ToolInfo) readClass(key, ToolInfo.class);
    }

}
