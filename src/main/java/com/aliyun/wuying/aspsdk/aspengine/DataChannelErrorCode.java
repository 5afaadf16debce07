package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Result codes of data channel sends.
 */
public enum DataChannelErrorCode {
    /**
     * Failure is negative; forValue(-2) or any other unlisted code returns null, so callers must
     * handle null.
     */
    ERR_OK(0), ERR_GENERAL(-1);

    private final int value;

    private DataChannelErrorCode(int value) {
        this.value = value;
    }

    private static final Map<Integer, DataChannelErrorCode> sValueToEnumMap;

    static {
        // Built once on class load and only read afterwards.
        sValueToEnumMap = new HashMap<Integer, DataChannelErrorCode>();
        for (DataChannelErrorCode s : EnumSet.allOf(DataChannelErrorCode.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static DataChannelErrorCode forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
