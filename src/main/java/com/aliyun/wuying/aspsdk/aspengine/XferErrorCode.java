/*
 * Error codes for the pass-through channel, each tied to a fixed int, with a static map that turns
 * a raw int back into its constant.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum XferErrorCode { // 透传通道错误码
    //成功
    XFER_OK (0),
    // 未知错误
    XFER_ERROR_GENERIC (-1),
    // 错误参数
    XFER_ERROR_BAD_PARAMETER (-2),
    // 任务队列中没有此任务
    XFER_ERROR_NON_EXISTING_TASK (-3),
    // 任务已经被取消
    XFER_ERROR_TASK_CANCELED (-4);

    /**
     * Filled once when the enum loads. The values must stay distinct, or a later constant would
     * overwrite an earlier one under the same key.
     */
    private static final Map<Integer,XferErrorCode> sValueToEnumMap = new HashMap<Integer, XferErrorCode>();
    static {
        for (XferErrorCode xferErrorCode: EnumSet.allOf(XferErrorCode.class)) {
            sValueToEnumMap.put(xferErrorCode.getValue(), xferErrorCode);
        }
    }

    private final int value;

    XferErrorCode(int value) {
        this.value = value;
    }

    /**
     * Returns null for an int that has no constant, for example -5.
     */
    public static XferErrorCode forValue(int value) {
        return sValueToEnumMap.get(value);
    }

    public int getValue() {
        return value;
    }

}
