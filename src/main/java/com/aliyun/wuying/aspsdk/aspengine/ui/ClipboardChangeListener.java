package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.ClipboardManager;

/**
 * Offers local clipboard changes to the guest of the stream view.
 */
class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    private final StreamView streamView;

    ClipboardChangeListener(StreamView streamView) {
        this.streamView = streamView;
    }

    /**
     * Fires on every change of the primary clip. The view decides what it sends to the guest.
     */
    @Override
    public void onPrimaryClipChanged() {
        streamView.syncClipboardToGuest();
    }
}
