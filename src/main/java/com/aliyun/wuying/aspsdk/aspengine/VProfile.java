package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Profile of a video track the engine adds to a media stream player.
 */
public final class VProfile {
}
