package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Status of the cpd module; 0 means its init is done.
 */
public interface CpdStatusCallback {
    /**
     * The returned int goes back to the engine that called it.
     */
    int callback(int status);
}
