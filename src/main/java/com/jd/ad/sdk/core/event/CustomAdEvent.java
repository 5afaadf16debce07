/*
 * Base for ad events that records the activity, placement id, listener and callback given to
 * loadAd, and relays each load, render, exposure, click and close event to the callback tagged
 * with that placement id. Activity, callback and view are held weakly, so once the host drops them
 * the relays silently do nothing. loadAd has to run first, or every relay finds no callback.
 */
package com.jd.ad.sdk.core.event;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import jad.sdk.internal.common.util.ActivityUtils;

import java.lang.ref.WeakReference;

import adbase.AdError;
import adbase.AdEventBase;
import adbase.AdEventCallback;
import adbase.AdEventContract;
import adbase.AdLoadListener;
import adbase.AdPlacementRequest;

public abstract class CustomAdEvent extends AdEventBase implements AdEventContract {
  public boolean isDestroyed;
  public WeakReference<Activity> activityWeakReference;
  public AdLoadListener loadListener;
  public String mPlacementId;
  public WeakReference<AdEventCallback> callback;
  public WeakReference<View> mAdView;

  /**
   * Only sets the flag and clears the view; the callback stays, so relays after destroy still
   * reach it while it is alive.
   */
  public void destroy() {
    isDestroyed = true;
    mAdView = null;
  }

  /**
   * Returns the activity only while the reference is still set and ActivityUtils reports it valid;
   * otherwise null.
   */
  public Activity getActivity() {
    if (activityWeakReference != null && activityWeakReference.get() != null) {
      if (ActivityUtils.isActivityValid(activityWeakReference.get())) {
        return activityWeakReference.get();
      }
    }

    return null;
  }

  public synchronized View getAdView() {
    return mAdView != null && mAdView.get() != null ? mAdView.get() : null;
  }

  //获取回调
  public AdEventCallback getCallback() {
    // Null both before loadAd and after the callback object has been collected, which is the case
    // every onIns method returns early on.
    return callback != null && callback.get() != null ? callback.get() : null;
  }

  public abstract void show(Activity activity, ViewGroup container);

  public void loadAd(Activity activity, AdPlacementRequest adSdkSlot,
      AdLoadListener listener, AdEventCallback eventCallback) {
    this.activityWeakReference = new WeakReference<>(activity);
    this.isDestroyed = false;
    // adSdkSlot must not be null. A new load resets isDestroyed and replaces the earlier listener
    // and callback.
    this.mPlacementId = adSdkSlot.getPlacementId();
    this.loadListener = listener;
    this.callback = new WeakReference<>(eventCallback);
  }

  public void onInsClicked() {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    eventCallback.onAdClicked(mPlacementId);
  }

  public void onInsClosed() {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    eventCallback.onAdClosed(mPlacementId);
  }

  public synchronized void onInsExposure() {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    eventCallback.onAdExposure(mPlacementId);
  }

  public synchronized void onInsLoadFailed(AdError error) {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    eventCallback.onAdLoadFailed(mPlacementId, error);
  }

  public synchronized void onInsLoadSuccess() {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    eventCallback.onAdLoadSuccess(mPlacementId);
  }

  public synchronized void onInsRenderFailed(AdError error) {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    eventCallback.onAdRenderFailed(mPlacementId, error);
  }

  public synchronized void onInsRenderSuccess(Object object, CustomAdEvent event) {
    AdEventCallback eventCallback = getCallback();
    if (eventCallback == null) {
      return;
    }

    // Only a View result is kept as the ad view; anything else stores a weak reference to null, so
    // getAdView then returns null.
    if (object instanceof View) {
      setAdView((View) object);
    } else {
      setAdView(null);
    }

    eventCallback.onAdRenderSuccess(mPlacementId, object, event);
  }

  public void setAdView(View adView) {
    this.mAdView = new WeakReference<>(adView);
  }
}
