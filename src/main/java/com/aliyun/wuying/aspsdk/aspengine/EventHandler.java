package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Receiver of player {@link Event}s.
 */
public interface EventHandler {
}
