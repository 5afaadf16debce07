package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of lync channel sends.
 */
public enum LyncErrorCode {
    /**
     * Failure is -1; forValue of any other unlisted code returns null, so callers must handle
     * null.
     */
    LYNC_ERROR_OK(0), LYNC_ERROR_ERROR(-1);

    private final int value;

    private LyncErrorCode(int value) {
        this.value = value;
    }

    private static final Map<Integer, LyncErrorCode> sValueToEnumMap;

    static {
        // Filled once when the class loads and only read afterwards.
        sValueToEnumMap = new HashMap<Integer, LyncErrorCode>();
        for (LyncErrorCode s : EnumSet.allOf(LyncErrorCode.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static LyncErrorCode forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
