package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Orientation changes of the cloud screen, as the engine reports them.
 */
public interface ICloudOrientationUpdateListener {
    /**
     * EngineOrientationListener implements this and forwards to the host's listener.
     */
    void onOrientationUpdate(ScreenRotation rotation);
}
