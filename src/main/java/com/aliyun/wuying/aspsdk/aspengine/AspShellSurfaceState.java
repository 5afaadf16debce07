package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * States of a shell surface window.
 */
public enum AspShellSurfaceState {
    ;

    private final int value;

    private AspShellSurfaceState(int value) {
        this.value = value;
    }

    /**
     * Filled once when the class loads; afterwards only forValue reads it, so no locking is
     * needed.
     */
    private static final Map<Integer, AspShellSurfaceState> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, AspShellSurfaceState>();
        for (AspShellSurfaceState s : EnumSet.allOf(AspShellSurfaceState.class)) {
            // Two states sharing a value would leave forValue finding only the later one.
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static AspShellSurfaceState forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
