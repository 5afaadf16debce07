package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Remote display size and density changes.
 */
public interface IResolutionUpdateListener {
    void onMonitorsDpiConfig(int monitorDpi, int monitorDensity);

    /**
     * Gives both the stream's original size and its size after orientation.
     */
    void onResolutionUpdate(int streamOriginalWidth, int streamOriginalHeight, int orientedWidth, int orientedHeight);
}
