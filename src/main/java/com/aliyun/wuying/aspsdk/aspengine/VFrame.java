package com.aliyun.wuying.aspsdk.aspengine;

/**
 * A video frame the engine pushes to a media stream player.
 */
public final class VFrame {
}
