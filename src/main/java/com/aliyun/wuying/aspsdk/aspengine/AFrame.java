package com.aliyun.wuying.aspsdk.aspengine;

/**
 * An audio frame the engine pushes to a media stream player.
 */
public final class AFrame {
}
