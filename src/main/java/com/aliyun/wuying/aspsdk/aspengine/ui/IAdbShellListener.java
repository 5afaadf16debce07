package com.aliyun.wuying.aspsdk.aspengine.ui;

import com.aliyun.wuying.aspsdk.aspengine.LyncErrorCode;

/**
 * Callbacks for a remote ADB shell session.
 */
public interface IAdbShellListener {
    void onReceiveRawData(byte[] data);

    /**
     * Reports the outcome of sending the command with that session id as a LyncErrorCode.
     */
    void onReceiveSendCmdCode(String sessionId, LyncErrorCode errorCode);

    void onReceiveStringData(String data);

    void onConnectStateChanged(boolean isSuccess);

}
