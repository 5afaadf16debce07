package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Places the video of a remote window within the view.
 */
public interface ISurfaceHandler {
    /**
     * windowId picks the remote window; x, y, width and height place it.
     */
    void changeConfiguration(int windowId, int x, int y, int width, int height);
}
