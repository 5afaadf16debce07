package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Kind of client announced to the engine.
 */
public enum AspClientType {
    /**
     * ASP_ENGINE_CLIENT_DESKTOP is 0; forValue of any other number returns null.
     */
    ASP_ENGINE_CLIENT_DESKTOP(0);

    private final int value;

    private AspClientType(int value) {
        this.value = value;
    }

    private static final Map<Integer, AspClientType> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, AspClientType>();
        // Each value must be unique, or forValue returns only the last constant with it.
        for (AspClientType s : EnumSet.allOf(AspClientType.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static AspClientType forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
