package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Clipboard content types exchanged with the engine.
 */
public enum ClipboardDataType {
    /**
     * Values start at 1, so forValue(0) returns null rather than a text type.
     */
    CLIPBOARD_UTF8_TEXT(1);

    private final int value;

    private ClipboardDataType(int value) {
        this.value = value;
    }

    private static final Map<Integer, ClipboardDataType> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, ClipboardDataType>();
        for (ClipboardDataType s : EnumSet.allOf(ClipboardDataType.class)) {
            // Keyed by value; a duplicate would hide the earlier constant from forValue.
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ClipboardDataType forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
