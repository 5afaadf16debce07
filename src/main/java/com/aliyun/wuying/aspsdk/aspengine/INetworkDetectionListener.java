package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Listener of network quality reports.
 */
public interface INetworkDetectionListener {
}
