package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Receiver of the native engine's log lines.
 */
public interface LoggerAdapter {
}
