package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Callback through which a media stream player hands recorded audio to the engine.
 */
public interface ARecordReaderCallback {
}
