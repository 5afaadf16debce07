/*
 * Adapts a banner ad from the ad SDK to the CustomAdEvent lifecycle. loadAd validates the activity
 * and placement id, initializes the SDK through TTAdManagerHolder and requests one express ad with
 * this object as the listener; onNativeExpressAdLoad keeps the first ad and reports success. The
 * inner listener stores the rendered view, binds dislike handling and forwards click, exposure and
 * render events to the base class and AdReporter. show then moves adView into a transparent
 * FrameLayout centered in the given container, and most callbacks drop events once isDestroyed is
 * set.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import jad.sdk.internal.common.report.AdReporter;
import jad.sdk.internal.common.util.UrlFireTask;
import jad.sdk.internal.common.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import adbase.AdError;
import adbase.AdErrors;
import adbase.LogBuilder;
import adbase.AdLoadListener;
import adbase.AdEventCallback;
import adbase.AdEnums;
import adbase.AdPlacementRequest;

/**
 * Banner adapter for the ad SDK. The flow is load, then a bid result, then render on a win, then
 * show. The ad is rendered only in onBindAndWin, not on load.
 */
public class TTBanner extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {

    public static String LOG_PREFIX = "Jad-TikTok: ";

    /**
     * Set in onRenderSuccess; while it is null, show returns without changing the container.
     */
    public View adView;

    /**
     * Kept for the size report and passed to bindDislike for the isCustomClose check.
     */
    public AdPlacementRequest loadParams;
    /**
     * Created at most once per instance in initSdk and reused by later loads on the same adapter.
     */
    public TTAdNative adNative;

    /**
     * Reset to -1 at each load request and sent with the exposure and action reports.
     */
    public int adIndex;
    /**
     * A fresh request id for each load, shared by every report that load produces.
     */
    public String traceId;
    /**
     * Taken from the request's app id in loadAd, not from any bid response.
     */
    public String bidId;

    public List<TTNativeExpressAd> expressAds;
    /**
     * The single ad that gets rendered, bound to dislike handling and destroyed with the adapter.
     */
    public TTNativeExpressAd expressAd;

    @Override
    public void destroy() {
        super.destroy();
        LogUtil.info("[load] TTBanner destroy ");
        // Null when no load has succeeded yet, so there is nothing to release.
        if (null != expressAd) {
            expressAd.destroy();
        }
    }

    private int getAdIndex() {
        return adIndex;
    }

    private void setAdIndex(int index) {
        adIndex = index;
    }

    public void reportExposure() {
        AdReporter.track(bidId, traceId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.BANNER, getAdIndex());
    }

    public void reportRequest() {
        // Height and width are cast to int, dropping any fraction (50.7 becomes 50); note height
        // is passed before width.
        AdReporter.trackSize(bidId, traceId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.BANNER, (int) loadParams.getHeight(), (int) loadParams.getWidth());
    }

    public void reportLoad() {
        AdReporter.track(bidId, traceId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.BANNER);
    }

    @Override
    public void loadAd(Activity activity, AdPlacementRequest loadParams, AdLoadListener listener, AdEventCallback callback) {

        // The base class is told of the load before any check, even when a check below then fails.
        super.loadAd(activity, loadParams, listener, callback);

        LogUtil.info("[load] TTBanner load ");

        // Stored before the checks so both the early failures and later SDK callbacks reach the
        // same listener.
        this.loadListener = listener;

        // A finishing activity is treated like a missing one and no request is sent.
        if (activity == null || activity.isFinishing()) {
            LogUtil.error("[load] TTBanner load failed, activity is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "TT activity is empty");
            }
            return;
        }

        if (TextUtils.isEmpty(mPlacementId)) {
            LogUtil.error("[load] TTBanner PlacementId is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        // Saved only after both checks pass, so a rejected call leaves the previous request's
        // params in place.
        this.loadParams = loadParams;

        this.bidId = loadParams.getAppId();

        initSdk(activity, loadParams);

        if (adNative == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "TT ad is empty");
            }
            return;
        }

        loadNativeAd(loadParams);
    }

    private void initSdk(Activity activity, AdPlacementRequest loadParams) {
        LogUtil.info("[load] TTBanner init ");
        // When the SDK classes are missing or its init fails, adNative stays null and loadAd
        // reports "TT ad is empty" instead of throwing.
        if (!TTAdManagerHolder.isSdkAvailable()) {
            return;
        }
        // The SDK is initialized with the application context, while the ad native object below is
        // created from the activity.
        TTAdManagerHolder.initIfNeeded(activity.getApplication(), loadParams.getAppId());
        // Checking initialized avoids the RuntimeException getAdManager throws when init failed.
        if (adNative == null && TTAdManagerHolder.initialized) {
            adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        }
    }

    private void loadNativeAd(AdPlacementRequest loadParams) {
        LogUtil.info(LogBuilder.create("[load] TTBanner load native ad, pid: ").append(mPlacementId).toString());
        // The requested express view size equals the request's width and height, and only one ad
        // is asked for.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loadParams.getPlacementId()).setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(loadParams.getWidth(), loadParams.getHeight())
                .build();

        // Both values are reset before the request so every event of this load is reported with
        // them.
        traceId = UrlFireTask.newRequestId();
        adIndex = -1;
        adNative.loadBannerExpressAd(adSlot, this);
        // The request is reported as soon as it is handed to the SDK, whatever its later outcome.
        reportRequest();
    }

    @Override
    public void onError(int code, String message) {
        LogBuilder.log(LogBuilder.create("[load] TTBanner load error, pid: ").append(mPlacementId).append(", code: ").append(code).append(", message: "), message);
        // After destroy, a load error is logged but not forwarded.
        if (isDestroyed) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        LogBuilder.log(LogBuilder.create("[load] TTBanner load success, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        // A null or empty list counts as a failure and reuses the missing-activity message.
        if (ads == null || ads.size() == 0) {
            if (loadListener != null) {
                loadListener.onLoadFailed(getCallback(), mPlacementId, "TT activity is empty");
            }
            return;
        }
        this.expressAds = ads;
        // Only one ad is requested (setAdCount(1)), so just the first is kept. expressAd is the
        // one destroyed in destroy(); an earlier load's ad is released here.
        if (null != expressAd) {
            expressAd.destroy();
        }
        this.expressAd = ads.get(0);

        if (loadListener != null) {
            loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }
        // The load is reported after the listener has been told of success.
        reportLoad();
    }

    @Override
    public void onBindAndWin() {
        LogBuilder.log(LogBuilder.create("[load] TTBanner bid win, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        // Rendering starts only after the bid win; the dislike callback is bound in onRenderSuccess,
        // once the view exists.
        onInsLoadSuccess();
        if (null != expressAd) {
            // The listener holds this adapter only weakly, so it does not keep the adapter
            // reachable.
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            expressAd.render();
        }
    }

    @Override
    public void onBindAndFail(String message) {
        LogBuilder.log(LogBuilder.create("[load] TTBanner bid fail, pid: "), mPlacementId);
        // A lost bid leaves the loaded ad unrendered; nothing else is done here.
        if (isDestroyed) {
            return;
        }
    }

    /**
     * 绑定dislike事件;
     */
    public static void bindDislike(final Activity activity, final TTNativeExpressAd ad, final AdPlacementRequest request, View adView) {
        if (activity == null || ad == null)
            return;
        // Weak references let the request and the view be collected while the SDK still holds the
        // callback.
        final WeakReference<AdPlacementRequest> params = new WeakReference<>(request);
        final WeakReference<View> adViewWeak = new WeakReference<>(adView);
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // The view is removed only when the request does not handle closing itself and
                // both references are still live; with isCustomClose true, choosing a dislike
                // reason leaves the view where it is.
                if (params.get() != null && !params.get().isCustomClose()) {
                    if (adViewWeak.get() != null && adViewWeak.get().getParent() instanceof ViewGroup) {
                        ((ViewGroup) adViewWeak.get().getParent()).removeView(adViewWeak.get());
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /**
     * Adds the action type to the same identifiers the exposure report sends.
     */
    public void reportAdEvent(AdEnums.Action type) {
        AdReporter.track(bidId, traceId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.BANNER, getAdIndex(), type);
    }

    private class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

        public WeakReference<TTBanner> bannerRef;

        private InnerAdInteractionListener(TTBanner widget) {
            bannerRef = new WeakReference<>(widget);
        }

        //点击ad.
        @Override
        public void onAdClicked(View view, int type) {
            // The click is ignored once the adapter has been collected or destroyed.
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            TTBanner widget = bannerRef.get();
            if (widget.isDestroyed) {
                return;
            }
            widget.onInsClicked();
            widget.reportAdEvent(AdEnums.Action.AD);
        }


        //曝光ad.
        @Override
        public void onAdShow(View view, int type) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            TTBanner widget = bannerRef.get();
            if (widget.isDestroyed) {
                return;
            }
            // The base class is notified of the exposure before it is reported.
            widget.onInsExposure();
            widget.reportExposure();
        }


        @Override
        public void onRenderFail(View view, String msg, int code) {
            TTBanner widget = bannerRef.get();
            if (widget.isDestroyed) {
                return;
            }
            // Error type 20 is passed as-is to AdErrors.
            AdError error = AdErrors.buildShowError("Banner", InnerAdInteractionListener.class.getCanonicalName(), 20, "Render Failed with code " + code);
            widget.onInsRenderFailed(error);
        }

        /**
         * 渲染成功回调
         */
        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (bannerRef == null || bannerRef.get() == null) {
                return;
            }
            TTBanner widget = bannerRef.get();
            if (widget.isDestroyed) {
                return;
            }
            // Stored first so show can attach this view; dislike handling is then bound to the
            // same view.
            widget.adView = view;
            bindDislike(widget.getActivity(), widget.expressAd, widget.loadParams, view);
            widget.onInsRenderSuccess(view, TTBanner.this);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer) {
        // Before a render succeeds there is no view, and the container is left untouched.
        if (null == adView) {
            return;
        }
        // Any exception in this block is swallowed, so show reports nothing to its caller on
        // failure.
        try {
            // A view from an earlier show is detached first, because an Android view can have only
            // one parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The container is cleared so the ad wrapper is its only child.
            adContainer.removeAllViews();
            // The centering rule applies only when adContainer is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            FrameLayout layout = createContainer(activity);
            layout.addView(adView);
            adContainer.addView(layout, layoutParams);
        } catch (Exception ignored) {

        }
    }

    private FrameLayout createContainer(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        // A transparent background lets only the ad view itself be seen inside the wrapper.
        layout.setBackgroundColor(Color.TRANSPARENT);
        return layout;
    }
}
