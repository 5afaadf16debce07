/*
 * Reports file transfer errors, progress and completion, plus server support for OSS transfer.
 */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IFileTransferListener {
    void onError(int transferId, XferErrorCode errorCode);
    void onProgress(int taskId, int transferId, int progress);
    void onComplete(int taskId);
    void onServerSupportOSSFileTransfer();
}
