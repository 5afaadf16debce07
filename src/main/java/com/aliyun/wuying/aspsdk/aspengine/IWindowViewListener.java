package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Listener of remote window views.
 */
public interface IWindowViewListener {
}
