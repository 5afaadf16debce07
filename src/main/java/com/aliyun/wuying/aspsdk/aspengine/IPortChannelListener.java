package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Device ports of the cpd module coming and going.
 */
public interface IPortChannelListener {
    /**
     * Registered through CpdDji.registerPortChannelListener, with the port named as a string.
     */
    void onPortInit(String port);

    void onPortDeinit(String port);
}
