package com.aliyun.wuying.aspsdk.cpd;

/**
 * Receives the trace events of the cpd module.
 */
public interface CpdTraceListener {
    /**
     * key names the event. value is its one detail and may be null, as when no desktop id was
     * given.
     */
    void onSendTrace(String key, String value);
}
