package com.aliyun.wuying.aspsdk.aspengine;

/**
 * A cursor image the engine hands to a media stream player.
 */
public final class CursorBitmap {
}
