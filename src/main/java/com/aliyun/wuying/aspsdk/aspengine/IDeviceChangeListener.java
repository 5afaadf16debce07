package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Listener of local input device changes.
 */
public interface IDeviceChangeListener {
}
