/*
 * Maps input source kinds to integer codes and back. A lookup table is built once at class load
 * from every constant, so forValue turns a code into its constant.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AspSource {
    SOURCE_UNKNOW(0), SOURCE_MOUSE(1), SOURCE_MOUSE_RELATIVE(2);

    private final int value;

    private AspSource(int value) {
        this.value = value;
    }

    private static final Map<Integer, AspSource> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, AspSource>();
        for (AspSource s : EnumSet.allOf(AspSource.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null for a code with no constant; for example, forValue(2) gives
     * SOURCE_MOUSE_RELATIVE and forValue(7) gives null.
     */
    public static AspSource forValue(int value) {
        return sValueToEnumMap.get(value);
    }

}
