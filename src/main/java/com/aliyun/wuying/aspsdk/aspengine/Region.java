package com.aliyun.wuying.aspsdk.aspengine;

/**
 * A rectangle of the adaptive graphic surface to invalidate.
 */
public final class Region {
}
