package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Receives thumbnails of the remote screen, as RGBA pixels of the size set by
 * {@link IASPEngine#setThumbnailDisplay(int, int, int)}.
 */
public interface IThumbnailListener {
    /**
     * RGBA uses four bytes per pixel, so 160 x 90 pixels take 57,600 bytes.
     */
    void onThumbnailUpdate(int width, int height, byte[] rgba);
}
