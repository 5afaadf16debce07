/*
 * Base class for a named two-way channel carried by an engine: subclasses implement
 * connection-state handling and may override the raw and string receive hooks. Package code calls
 * setup to attach an engine, then add registers the channel's name with a private listener that
 * logs each event and forwards it to those hooks. Sending and removal go through the engine by
 * that name, and each stops with a logged error until setup has supplied an engine.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import com.aliyun.wuying.aspsdk.utils.AspLog;

public abstract class LyncChannel {
    /**
     * One listener instance per channel, created with the field and handed to the engine on add;
     * its methods run the outer channel's hooks.
     */
    private class LyncListener implements ILyncChannelListenerDji {
        public void onConnectStateChanged(boolean state) {
            AspLog.i(TAG, "Connected state " + state + " for lync channel " + mName);
            LyncChannel.this.onConnectStateChanged(state);
        }
        public void onReceiveRawData(byte[] data) {
            AspLog.d(TAG, "Received " + data.length + " bytes raw data from lync channel " + mName);
            LyncChannel.this.onReceiveRawData(data);
        }
        public void onReceiveStringData(String data) {
            AspLog.d(TAG, "Received " + data.length() + " bytes string data from lync channel " + mName);
            LyncChannel.this.onReceiveStringData(data);
        }
    };
    protected abstract void onConnectStateChanged(boolean state);
    /**
     * Receive hooks default to doing nothing, so subclasses that only track connection state need
     * not override them.
     */
    protected void onReceiveRawData(byte[] data) {

    }
    protected void onReceiveStringData(String data) {

    }

    public static final String TAG = "ASPEngineJ";
    /**
     * Package-private and null until setup; add, remove and both send methods check it first.
     */
    EngineDji mEngine = null;
    private String mName; // Channel name
    private LyncListener mListener = new LyncListener();

    public LyncChannel(String name) {
        AspLog.i(TAG, "Create lync channel: " + name);
        mName = name;
    }

    String name() {
        return mName;
    }

    void setup(EngineDji engine) {
        AspLog.i(TAG, "Setup lync channel: " + mName);
        mEngine = engine;
    }

    boolean add() {
        AspLog.i(TAG, "Add lync channel: " + mName);
        if (mEngine == null) {
            AspLog.e(TAG, "Failed to add dc due to dc not setup!");
            return false;
        }
        return mEngine.addLyncChannel(mName, mListener);
    }

    void remove() {
        AspLog.i(TAG, "remove lync channel: " + mName);
        if (mEngine == null) {
            AspLog.e(TAG, "Failed to remove dc due to dc not setup!");
            return;
        }
        mEngine.removeDataChannel(mName);
    }

    /**
     * A null buffer is rejected before the engine check, so both cases return LYNC_ERROR_ERROR;
     * otherwise the engine's result code is returned as is.
     */
    public LyncErrorCode sendBytes(byte[] bytes) {
        if (bytes == null) {
            AspLog.e(TAG, "Failed to send bytes by lync channel due to null buffer!");
            return LyncErrorCode.LYNC_ERROR_ERROR;
        }
        if (mEngine == null) {
            AspLog.e(TAG, "Failed to send bytes by lync channel due to dc not setup!");
            return LyncErrorCode.LYNC_ERROR_ERROR;
        }
        AspLog.d(TAG, "Send " + bytes.length + " bytes through lync channel " + mName);
        return mEngine.sendLyncRawData(mName, bytes);
    }

    public LyncErrorCode sendString(String str) {
        if (str == null) {
            AspLog.e(TAG, "Failed to send string by lync channel due to null buffer!");
            return LyncErrorCode.LYNC_ERROR_ERROR;
        }
        if (mEngine == null) {
            AspLog.e(TAG, "Failed to send string by lync channel due to dc not setup!");
            return LyncErrorCode.LYNC_ERROR_ERROR;
        }
        AspLog.d(TAG, "Send " + str.length() + " bytes string through lync channel " + mName);
        return mEngine.sendLyncStringData(mName, str);
    }
}
