package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Remote requests to clip the cursor; an empty level ends the clip.
 */
public interface IClipCursorListener {
    /**
     * Any non-empty level starts or changes a clip.
     */
    void onClipCursorUpdate(String level);
}
