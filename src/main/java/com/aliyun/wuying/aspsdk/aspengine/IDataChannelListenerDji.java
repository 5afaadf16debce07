package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Engine callbacks of one data channel.
 */
public interface IDataChannelListenerDji {
    void onConnectStateChanged(DataChannelConnectState state);

    void onReceiveData(byte[] data);

    /**
     * Progress arrives as raw bytes; decoding them is left to the receiver.
     */
    void onGEMSystemOptimizeProgressUpdate(byte[] progressInfoBytes);
}
