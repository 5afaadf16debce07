package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Listener of remote cursor changes.
 */
public interface ICursorListener {
}
