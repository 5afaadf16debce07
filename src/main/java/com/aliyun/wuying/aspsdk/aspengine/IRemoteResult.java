package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Completion handle passed along with a request to the remote side.
 */
public interface IRemoteResult {
}
