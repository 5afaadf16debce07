package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * What a media stream player can render: both streams, text (adaptive graphics) only, media only, or nothing.
 */
public enum VideoCapability {
    UNSET(0), HYBRID(1), TEXT(2), MEDIA(3);

    private final int value;

    private VideoCapability(int value) {
        this.value = value;
    }

    /**
     * Built once from every constant, so forValue is one lookup. If two constants shared a value,
     * only the last one in declaration order would be found.
     */
    private static final Map<Integer, VideoCapability> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, VideoCapability>();
        for (VideoCapability s : EnumSet.allOf(VideoCapability.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static VideoCapability forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
