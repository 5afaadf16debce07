package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Orientation changes of the cloud screen, for the host.
 */
public interface IOrientationUpdateListener {
    /**
     * EngineOrientationListener passes each update here, but only when one is registered.
     */
    void onOrientationUpdate(ScreenRotation rotation);
}
