package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Pixel formats of bitmaps handed to a media stream player.
 */
public enum BitmapFormat {
    ;

    private final int value;

    private BitmapFormat(int value) {
        this.value = value;
    }

    /**
     * Filled once when the class loads and only read afterwards, so no locking is needed.
     */
    private static final Map<Integer, BitmapFormat> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, BitmapFormat>();
        for (BitmapFormat s : EnumSet.allOf(BitmapFormat.class)) {
            // A duplicate value would make forValue return only the later format.
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static BitmapFormat forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
