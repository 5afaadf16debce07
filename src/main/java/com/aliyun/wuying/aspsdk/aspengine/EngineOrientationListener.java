package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Hands the cloud's orientation updates on to the listener registered with the engine.
 */
class EngineOrientationListener implements ICloudOrientationUpdateListener {
    private final ASPEngine engine;

    EngineOrientationListener(ASPEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onOrientationUpdate(ScreenRotation rotation) {
        // Read once into a local, so a listener cleared between the check and the call cannot
        // cause a null dereference.
        IOrientationUpdateListener listener = engine.orientationUpdateListener;
        if (listener != null) {
            listener.onOrientationUpdate(rotation);
        }
    }
}
