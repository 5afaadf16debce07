/*
 * Reuses DataChannel's engine wiring for a single agent channel. Instead of joining by name, it
 * registers its own listener in the engine's agent slot on add and clears that slot on remove.
 * Incoming data and optimize progress go to the subclass's abstract handlers, while connection
 * state changes are dropped. setup must run first, or send, add, remove and startGEMOptimize log
 * an error and fail.
 */
package com.aliyun.wuying.aspsdk.aspengine;

import com.aliyun.wuying.aspsdk.utils.AspLog;

/**
 * A data channel for the EDS agent.
 */
public abstract class EDSAgentChannel extends DataChannel {
    public static final String TAG = "ASPEngineJ";

    /**
     * This listener, not the private one in DataChannel, is what add hands to the engine.
     */
    private class EDSAgentListener implements IDataChannelListenerDji {
        @Override
        public void onConnectStateChanged(DataChannelConnectState state) {
            // State changes stop here, and onConnectStateChanged is final and empty, so subclasses
            // never see them.
            return;
        }

        @Override
        public void onReceiveData(final byte[] data) {
            AspLog.d(TAG, "Received " + data.length + " bytes from edsagent channel");
            EDSAgentChannel.this.onReceiveData(data);
        }

        @Override
        public void onGEMSystemOptimizeProgressUpdate(final byte[] progressInfoBytes) {
            AspLog.d(TAG, "Received " + progressInfoBytes.length + " bytes gem opt progress update information.");
            EDSAgentChannel.this.onGEMSystemOptimizeProgressUpdate(progressInfoBytes);
        }
    }

    public EDSAgentChannel() {
        // The base name stays empty, since name() is overridden below to return a fixed value.
        super("");
        AspLog.i(TAG, "Create EDSAgentChannel");
    }

    /**
     * Implement this method to handle data messages for this data channel comes from service.
     *
     * @param data data message from service.
     */
    public abstract void onReceiveData(byte[] data);

    /**
     * Send data bytes to server through this data channel.
     *
     * @param data data for sending to server.
     */
    public DataChannelErrorCode send(byte[] data) {
        // The buffer is checked before the engine, so a null buffer reports ERR_GENERAL even when
        // setup never ran.
        if (null == data) {
            AspLog.e(TAG, "Failed to send data by edsagent channel due to null buffer!");
            return DataChannelErrorCode.ERR_GENERAL;
        }

        if (null == mEngine) {
            AspLog.e(TAG, "Failed to send data by edsagent channel due to not setup!");
            return DataChannelErrorCode.ERR_GENERAL;
        }

        AspLog.d(TAG, "Send " + data.length + " bytes through edsagent channel ");
        // Goes through the agent send path rather than the base class's send by channel name.
        return mEngine.sendDataByEDSAgentChannel(data);
    }

    void setup(EngineDji e) {
        AspLog.i(TAG, "Setup edsagent channel");
        super.setup(e);
    }

    boolean add() {
        AspLog.i(TAG, "Set edsagent channel to engine");
        if (null == mEngine) {
            AspLog.e(TAG, "Failed to add dc due to dc not setup!");
            return false;
        }

        return mEngine.setEDSAgentChannel(mListener);
    }

    void remove() {
        AspLog.i(TAG, "remove edsagent channel from engine");
        if (null == mEngine) {
            AspLog.e(TAG, "Failed to remove edsagent channel due to not setup!");
            return;
        }

        // Passing null clears the agent slot instead of removing a named channel.
        mEngine.setEDSAgentChannel(null);
    }

    final String name() {
        return "EDSAgent";
    }

    public final void onConnectStateChanged(DataChannelConnectState state) {}

    private EDSAgentListener mListener = new EDSAgentListener();

    public abstract void onGEMSystemOptimizeProgressUpdate(final byte[] progressInfoBytes);

    /**
     * Returns false for a null buffer or before setup; otherwise it returns the engine's result.
     */
    public boolean startGEMOptimize(final byte[] optInfoBytes) {
        if (null == optInfoBytes) {
            AspLog.e(TAG, "Failed to start gem optimize due to null buffer!");
            return false;
        }

        if (null == mEngine) {
            AspLog.e(TAG, "Failed to start gem optimize due to not setup!");
            return false;
        }

        AspLog.d(TAG, "Send " + optInfoBytes.length + " bytes through edsagent channel to start gem optimize");
        return mEngine.startGEMOptimize(optInfoBytes);
    }
}
