package com.aliyun.wuying.aspsdk.aspengine;

import com.aliyun.wuying.aspsdk.utils.AspLog;

/**
 * A data channel is a channel for transferring messages between client (e.g., mobile device) and service (e.g., workspace).<br/>
 * The user can implement its own data channel for application's messaging by implementing this class.<br/>
 */
public abstract class DataChannel {
    public static final String TAG = "ASPEngineJ";

    /**
     * Forwards engine callbacks to the owning channel's abstract handlers. GEM progress updates
     * are ignored for plain data channels.
     */
    private class ChannelListener implements IDataChannelListenerDji {
        @Override
        public void onConnectStateChanged(DataChannelConnectState state) {
            AspLog.i(TAG, "State changed to " + state.name() + " for dc " + mName);
            DataChannel.this.onConnectStateChanged(state);
        }

        @Override
        public void onReceiveData(final byte[] data) {
            AspLog.d(TAG, "Received " + data.length + " bytes from dc " + mName);
            DataChannel.this.onReceiveData(data);
        }

        @Override
        public void onGEMSystemOptimizeProgressUpdate(final byte[] progressInfoBytes) {
            return;
        }
    }

    /**
     * The name identifies this channel to the engine in send, add and remove calls, so it should
     * be unique among the added channels.
     */
    public DataChannel(String name) {
        AspLog.i(TAG, "Create DC: " + name);
        this.mName = name;
    }

    /**
     * Implement this method to handle connect state changed event for this data channel.
     *
     * @param state state of the connection
     */
    protected abstract void onConnectStateChanged(DataChannelConnectState state);

    /**
     * Implement this method to handle data messages for this data channel comes from service.
     *
     * @param data data message from service.
     */
    protected abstract void onReceiveData(byte[] data);

    /**
     * Send data bytes to server through this data channel.
     *
     * @param data data for sending to server.
     */
    public DataChannelErrorCode send(byte[] data) {
        if (null == data) {
            AspLog.e(TAG, "Failed to send data by dc due to null buffer!");
            return DataChannelErrorCode.ERR_GENERAL;
        }

        if (null == mEngine) {
            AspLog.e(TAG, "Failed to send data by dc due to dc not setup!");
            return DataChannelErrorCode.ERR_GENERAL;
        }

        AspLog.d(TAG, "Send " + data.length + " bytes through dc " + mName);
        return mEngine.sendDataByDataChannel(mName, data);
    }

    String name() {
        return mName;
    }

    /**
     * Must be called before add, send or remove; until then each of those fails and logs an error.
     */
    void setup(EngineDji e) {
        AspLog.i(TAG, "Setup DC: " + mName);
        mEngine = e;
    }

    /**
     * Registers this channel's listener under mName. Returns false if setup has not run.
     */
    boolean add() {
        AspLog.i(TAG, "Add DC: " + mName);
        if (null == mEngine) {
            AspLog.e(TAG, "Failed to add dc due to dc not setup!");
            return false;
        }

        return mEngine.addDataChannel(mName, mListener);
    }

    void remove() {
        AspLog.i(TAG, "remove DC: " + mName);
        if (null == mEngine) {
            AspLog.e(TAG, "Failed to remove dc due to dc not setup!");
            return;
        }

        mEngine.removeDataChannel(mName);
    }

    EngineDji mEngine = null;

    private String mName;
    private ChannelListener mListener = new ChannelListener();
}
