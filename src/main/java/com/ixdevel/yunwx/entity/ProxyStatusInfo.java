package com.ixdevel.yunwx.entity;

/**
 * 云手机代理状态
 */
public class ProxyStatusInfo {

    /**
     * False also when the response has no such field.
     */
    private boolean proxyNormal;

    public boolean isProxyNormal() {
        return proxyNormal;
    }
}
