package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen rotations exchanged with the engine, in quarter turns as Surface.ROTATION_* counts them.
 */
public enum ScreenRotation {
    /**
     * Values count quarter turns: ROTATION_270 is 3; forValue(4) returns null rather than wrapping
     * to ROTATION_0.
     */
    ROTATION_0(0), ROTATION_90(1), ROTATION_180(2), ROTATION_270(3);

    private final int value;

    private ScreenRotation(int value) {
        this.value = value;
    }

    private static final Map<Integer, ScreenRotation> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, ScreenRotation>();
        // Built once on class load; each rotation needs its own value for forValue to find it.
        for (ScreenRotation s : EnumSet.allOf(ScreenRotation.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ScreenRotation forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
