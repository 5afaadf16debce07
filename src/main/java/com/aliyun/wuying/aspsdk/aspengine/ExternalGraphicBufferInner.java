package com.aliyun.wuying.aspsdk.aspengine;

/**
 * A graphic buffer a media stream player lends to the engine.
 */
public final class ExternalGraphicBufferInner {
}
