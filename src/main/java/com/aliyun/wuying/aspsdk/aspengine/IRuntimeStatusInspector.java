package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Inspector the engine consults about the runtime status of the client.
 */
public interface IRuntimeStatusInspector {
}
