package com.aliyun.wuying.aspsdk.aspengine.ui;

import com.aliyun.wuying.aspsdk.aspengine.LyncErrorCode;

/**
 * Callbacks for a remote ADB shell session.
 */
public interface IAdbShellListener {
    void onReceiveRawData(byte[] data);

    /**
     * Reports the outcome of sending cmd as a LyncErrorCode.
     */
    void onReceiveSendCmdCode(String cmd, LyncErrorCode eErrorCode);

    void onReceiveStringData(String data);

    void onConnectStateChanged(boolean isSuccess);

}
