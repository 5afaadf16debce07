package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Input method arrangement between client and cloud.
 */
public enum ASPIMEType {
    /**
     * forValue(0) gives ASP_IME_TYPE_CLOUD; every other value comes back null.
     */
    ASP_IME_TYPE_CLOUD(0);

    private final int value;

    private ASPIMEType(int value) {
        this.value = value;
    }

    private static final Map<Integer, ASPIMEType> sValueToEnumMap;

    static {
        // Built after the constants exist, and never written again, so reads need no locking.
        sValueToEnumMap = new HashMap<Integer, ASPIMEType>();
        for (ASPIMEType s : EnumSet.allOf(ASPIMEType.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ASPIMEType forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
