package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Capabilities the engine can be asked about.
 */
public enum ASPCapability {
    ;

    private final int value;

    private ASPCapability(int value) {
        this.value = value;
    }

    /**
     * Filled once while the class loads and only read afterwards, so lookups need no locking.
     */
    private static final Map<Integer, ASPCapability> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, ASPCapability>();
        for (ASPCapability s : EnumSet.allOf(ASPCapability.class)) {
            // A later constant with the same value would replace an earlier one here.
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ASPCapability forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
