package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Who draws the cursor: the client, or the server with the pointer captured.
 */
public enum ASPMouseMode {
    /**
     * These values are what the engine exchanges: forValue(1) gives MOUSE_MODE_SERVER, forValue(2)
     * gives null.
     */
    MOUSE_MODE_CLIENT(0), MOUSE_MODE_SERVER(1);

    private final int value;

    private ASPMouseMode(int value) {
        this.value = value;
    }

    private static final Map<Integer, ASPMouseMode> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, ASPMouseMode>();
        for (ASPMouseMode s : EnumSet.allOf(ASPMouseMode.class)) {
            // Keyed by value, so two modes must never share a number.
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ASPMouseMode forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
