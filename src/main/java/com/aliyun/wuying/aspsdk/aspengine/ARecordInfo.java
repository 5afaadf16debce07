package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Settings of an audio recording the engine asks a media stream player for.
 */
public final class ARecordInfo {
}
