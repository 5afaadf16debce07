package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Listener of system permission requests from the remote side.
 */
public interface IRequestSystemPermissionListener {
}
