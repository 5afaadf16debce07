/*
 * Lists playback event kinds, each tied to a fixed int code, and builds a code-to-constant map
 * once in a static initializer so forValue can turn a number back into a constant.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum EventType {
    // 视频播放回调事件

    // 播放完成
    PLAYBACK_FINISHED(0),

    // Decode Error
    DECODE_ERROR(1),

    DECODE_COMPLETE(2),

    DECODE_PERF_INFO(3),

    RENDER_PERF_INFO(4),

    DECODE_AVG_FPS(5),

    // UNKNOW type
    UNKNOWN(999),

    ;

    private final int value;

    private EventType(int value) {
        this.value = value;
    }

    /** Returns the underlying value of the enumerated type */
    public int getValue() {
        return this.value;
    }

    /**
     * Filled exactly once by the static block below, when the class is initialized, with one entry
     * per constant.
     */
    private static final Map<Integer, EventType> sValueToEnumMap = new HashMap<Integer, EventType>();
    static {
        for (final EventType type : EnumSet.allOf(EventType.class)) {
            sValueToEnumMap.put(type.value, type);
        }
    }

    /**
     * Looks the code up in the map; a code with no constant gives null, for example forValue(7)
     * returns null while forValue(999) returns UNKNOWN.
     */
    public static EventType forValue(int value) {
        return sValueToEnumMap.get(value);
    }
}
