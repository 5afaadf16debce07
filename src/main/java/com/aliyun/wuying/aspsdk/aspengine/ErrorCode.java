package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of media stream player calls.
 */
public enum ErrorCode {
    /**
     * OK is 0; any other code from the native side maps to null through forValue.
     */
    OK(0);

    private final int value;

    private ErrorCode(int value) {
        this.value = value;
    }

    private static final Map<Integer, ErrorCode> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, ErrorCode>();
        for (ErrorCode s : EnumSet.allOf(ErrorCode.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ErrorCode forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
