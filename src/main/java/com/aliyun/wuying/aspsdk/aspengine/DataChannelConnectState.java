package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Connection states of a data channel.
 */
public enum DataChannelConnectState {
    /**
     * forValue(1) gives CONNECTED and forValue(0) DISCONNECTED; any other number gives null.
     */
    DISCONNECTED(0), CONNECTED(1);

    private final int value;

    private DataChannelConnectState(int value) {
        this.value = value;
    }

    private static final Map<Integer, DataChannelConnectState> sValueToEnumMap;

    static {
        sValueToEnumMap = new HashMap<Integer, DataChannelConnectState>();
        // Keyed by value, so the two states must keep distinct numbers.
        for (DataChannelConnectState s : EnumSet.allOf(DataChannelConnectState.class)) {
            sValueToEnumMap.put(s.getValue(), s);
        }
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Returns null when the value matches no constant.
     */
    public static DataChannelConnectState forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
