package com.elrozo.virtual.my;

import android.content.Context;
import android.content.Intent;

import com.valdera.jz.ui.service.MYFloatViewService;

import z2.AppContextHolder;

/**
 * Tells the host side about the hooked app's preview: the float service runs while the camera is
 * in use.
 */
public class CameraCallBackMamager {
    public static final CameraCallBackMamager INSTANCE = new CameraCallBackMamager();
    /**
     * False while the app draws its preview without any preview callback.
     */
    public boolean hasPreviewCallback = true;

    /**
     * Uses the context App put into AppContextHolder, so App must have started before any preview
     * does. Starting the service while it already runs reaches the same instance again.
     */
    public void onStartPreview() {
        Context context = AppContextHolder.get().getContext();
        context.startService(new Intent(context, MYFloatViewService.class));
    }

    /**
     * Stopping the service when it is not running does nothing.
     */
    public void onStopPreview() {
        Context context = AppContextHolder.get().getContext();
        context.stopService(new Intent(context, MYFloatViewService.class));
    }

    public void setHasPreviewCallback(boolean hasPreviewCallback) {
        this.hasPreviewCallback = hasPreviewCallback;
    }
}
