package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Engine callbacks of one lync channel.
 */
public interface ILyncChannelListenerDji {
    /**
     * Here the state is a plain flag, unlike DataChannelConnectState for data channels.
     */
    void onConnectStateChanged(boolean state);

    void onReceiveRawData(byte[] data);

    void onReceiveStringData(String data);
}
