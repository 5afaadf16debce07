/*
 * Callback for engine traces: a free-form type/content pair or structured business events.
 */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IASPEngineTraceListener {
    void onSendTrace(String type, String content);
    void onSendBizTrace(String namespace, String origin, String endpoint, int reason, String eventName, boolean success);
}
