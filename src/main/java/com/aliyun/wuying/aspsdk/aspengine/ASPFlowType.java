package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Flow control type of a custom picture setting.
 */
public enum ASPFlowType {
    /**
     * FLOW_TYPE_UNSET is 0, so forValue(0) returns it and any other value gives null.
     */
    FLOW_TYPE_UNSET(0);

    private final int value;

    private ASPFlowType(int value) {
        this.value = value;
    }

    private static final Map<Integer, ASPFlowType> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, ASPFlowType>();
        for (ASPFlowType s : EnumSet.allOf(ASPFlowType.class)) {
            // Values must stay unique, or a duplicate hides the earlier constant from forValue.
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static ASPFlowType forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
