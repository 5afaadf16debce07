/*
 * Splash-ad base that keeps CustomAdEvent's load bookkeeping unchanged and adds an isReady check
 * that each concrete splash event must supply.
 */
package com.jd.ad.sdk.imp.splash;

import android.app.Activity;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import adbase.AdEventCallback;
import adbase.AdLoadListener;
import adbase.AdPlacementRequest;

public abstract class CustomSplashEvent extends CustomAdEvent {
    @Override
    public void loadAd(Activity activity, AdPlacementRequest adSdkSlot, AdLoadListener listener, AdEventCallback eventCallback) {
        super.loadAd(activity, adSdkSlot, listener, eventCallback);

    }

    public abstract boolean isReady();

}
