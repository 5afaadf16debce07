/*
 * Click listener that passes a click to onMultiClick unless the same view id was accepted less
 * than 500 ms earlier. A click on a different id always passes and restarts the timer.
 */
package com.obnovan.libbeauty.inf;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime;
    private int mViewId = -1;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        int id = v.getId();

        if (mViewId == id) {
            // Example: after a click accepted at 1000 ms, a click at 1400 is dropped and one at
            // 1500 passes.
            if (currentTime - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
                mLastClickTime = currentTime;
                onMultiClick(v);
            }

        } else {
            mViewId = id;
            mLastClickTime = currentTime;
            onMultiClick(v);
        }

    }

    protected abstract void onMultiClick(View v);
}
