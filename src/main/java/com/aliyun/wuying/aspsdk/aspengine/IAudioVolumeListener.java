package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Listener of remote audio volume changes.
 */
public interface IAudioVolumeListener {
}
