package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Connection and lifecycle callbacks from the engine.
 */
public interface IASPEngineListener {
    /**
     * connType tells the kind of connection the engine made.
     */
    void onConnectionSuccess(int connType);
    void onConnectionFailure(int error, String description);
    void onDisconnected(int reason);
    void onEngineError(int errorCode, String errorMsg);
    void onPolicyUpdate(String msg);
    void onSessionSuccess();

    /**
     * type: 监听 dispose 完成
     */
    void onDisposed();

    /**
     * type: 监听渲染第一帧就绪
     */
    void onFirstFrameRendered(long ts);

    /**
     * type: 引擎重连消息回调
     * */
    void onReconnect(int reason);
}
