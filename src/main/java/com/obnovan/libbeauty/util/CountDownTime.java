package com.obnovan.libbeauty.util;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时
 */
public class CountDownTime {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Only the most recent runnable is kept; start() cancels the earlier one first, so stop()
     * leaves nothing pending.
     */
    private Runnable runnable;

    /**
     * 开始倒计时
     *
     * @param runnable 结束回调
     * @param millis   时长
     */
    public void start(Runnable runnable, long millis) {
        stop();
        this.runnable = runnable;
        if (handler != null) {
            handler.postDelayed(runnable, millis);
        }
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
