package com.aliyun.wuying.aspsdk.aspengine;

/**
 * The engine reads the local clipboard when the remote side asks for it, and writes to it when
 * the remote clipboard changes.
 */
public interface IClipboardListener {
    /**
     * Returns null when there is nothing to hand over.
     */
    ClipboardData onClipboardRead();

    /**
     * data holds the bytes in the form that type names.
     */
    void onClipboardWrite(int type, byte[] data);
}
