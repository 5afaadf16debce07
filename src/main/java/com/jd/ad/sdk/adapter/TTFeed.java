/*
 * Adapts a native express feed ad from the imported ad SDK to the CustomAdEvent lifecycle. loadAd
 * checks the activity and placement id, initializes the shared SDK through TTAdManagerHolder and
 * requests one ad, with this object acting as the loader's listener. A successful load stores the
 * ad and tells the load listener, but rendering starts only in onBindAndWin, which attaches an
 * interaction listener and calls render. The rendered view is kept in adView for show to place in
 * a container, and a dislike choice can remove it. The report methods share placementId, requestId
 * and index, all of which are set while a request is made.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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

import adbase.AdErrors;
import adbase.AdEnums;
import adbase.AdEventCallback;
import adbase.AdLoadListener;
import adbase.AdPlacementRequest;
import adbase.LogBuilder;

public class TTFeed extends CustomAdEvent implements TTAdNative.NativeExpressAdListener {

    public static String logPrefix = "Jad-TikTok: ";
    /**
     * Created once by initAdSdk and reused by later loads; it stays null while the SDK is
     * unavailable or not initialized.
     */
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    /**
     * Set only by onRenderSuccess, so it is null until the ad has rendered.
     */
    public View adView;
    public AdPlacementRequest request;
    public String requestId;
    /**
     * Holds the request's app id, not the slot id; the inherited mPlacementId is the slot id used
     * as the ad code id.
     */
    public String placementId;
    /**
     * Reset to -1 by each request and passed along with show and action reports.
     */
    public int index;

    @Override
    public void destroy() {
        // After the base cleanup, the loaded ad is released; later SDK callbacks are dropped by
        // their isDestroyed checks.
        super.destroy();
        LogUtil.info("[load] TTFeed destroy ");

        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    public void reportLoadEvent() {
        AdReporter.track(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.FEED);
    }

    public void reportShowEvent() {
        AdReporter.track(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.FEED, index);
    }

    /**
     * Height is passed before width, and both are truncated by the int casts, e.g. 320.7 becomes
     * 320.
     */
    public void reportSizeEvent() {
        AdReporter.trackSize(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.FEED, (int) request.getHeight(), (int) request.getWidth());
    }

    @Override
    public void loadAd(Activity activity, AdPlacementRequest request, AdLoadListener loadListener, AdEventCallback callback) {
        super.loadAd(activity, request, loadListener, callback);
        LogUtil.info("[load] TTFeed load ");
        // Kept in the field because the SDK callbacks onError and onNativeExpressAdLoad run later
        // and report through it.
        this.loadListener = loadListener;

        if (activity == null || activity.isFinishing()) {
            LogUtil.error("[load] TTFeed load failed, activity is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "TT activity is empty");
            }
            return;
        }

        if (TextUtils.isEmpty(mPlacementId)) {
            LogUtil.error("[load] TTFeed PlacementId is empty");
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        // Saved before the request so reportSizeEvent and bindDislike can later read its size and
        // close setting.
        this.request = request;
        this.placementId = request.getAppId();
        initAdSdk(activity, request);
        // adNative stays null when the SDK is unavailable or its init failed, and the load is then
        // reported as failed instead of requested.
        if (adNative == null) {
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(callback, mPlacementId, "TT ad is empty");
            }
            return;
        }
        // The float width and height are truncated toward zero before being sent as the accepted
        // express size.
        requestNativeAd(mPlacementId, (int) request.getWidth(), (int) request.getHeight());
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.error(LogBuilder.create("[load] TTFeed load error, pid: ").append(mPlacementId).append(", code: ").append(code)
                .append(", message: ").append(message).toString());
        // An error that arrives after destroy is logged but not forwarded to the load listener.
        if (isDestroyed) {
            return;
        }

        if (this.loadListener != null) {
            this.loadListener.onLoadFailed(getCallback(), mPlacementId, message);
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // The success line is logged before the list is checked, so it also appears when the list
        // is empty.
        LogBuilder.log(LogBuilder.create("[load] TTFeed load success, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }

        // An empty result is reported as a failed load.
        if (ads == null || ads.size() == 0) {
            if (this.loadListener != null) {
                this.loadListener.onLoadFailed(getCallback(), mPlacementId, "TT ad is empty");
            }
            return;
        }

        // The slot asks for one ad, so only the first entry is kept; an earlier load's ad is
        // released.
        if (expressAd != null) {
            expressAd.destroy();
        }
        expressAd = ads.get(0);
        if (this.loadListener != null) {
            this.loadListener.onLoadSuccess(getCallback(), mPlacementId, this);
        }
        reportLoadEvent();
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer) {
        // Calling show before a render has succeeded does nothing, because adView is filled only
        // in onRenderSuccess.
        if (adView == null) {
            return;
        }
        try {
            // A view can have only one parent, so it is detached from any earlier container before
            // it is added here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // The container is cleared so that only this ad is shown inside it.
            adContainer.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adContainer.addView(adView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns with adNative still null if the SDK is unavailable; otherwise it initializes with
     * the app id and creates the loader only once, and only after the holder reports it
     * initialized.
     */
    private void initAdSdk(Activity activity, AdPlacementRequest adRequest) {
        LogUtil.info("[load] TTFeed init ");
        if (!TTAdManagerHolder.isSdkAvailable()) {
            return;
        }

        TTAdManagerHolder.initIfNeeded(activity.getApplication(), adRequest.getAppId());

        if (adNative == null && TTAdManagerHolder.initialized) {
            adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        }
    }

    private void requestNativeAd(String pid, int exWidth, int exHeight) {
        LogUtil.info(LogBuilder.create("[load] TTFeed load native ad, pid: ").append(mPlacementId).toString());
        // Requests exactly one ad with deep links allowed, at the accepted size taken from the
        // request.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(pid).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(exWidth, exHeight).build();
        // A fresh request id for each load keeps the reports of different loads apart, and index
        // starts again at -1.
        requestId = UrlFireTask.newRequestId();
        index = -1;
        adNative.loadNativeExpressAd(adSlot, this);
        // The size is reported right after the request is issued, without waiting for its result.
        reportSizeEvent();
    }

    /**
     * Used with CLOSE by the dislike callback and with AD by the click callback, tagged with the
     * current request id and index.
     */
    public void reportAction(AdEnums.Action action) {
        AdReporter.track(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.FEED, index, action);
    }

    @Override
    public void onBindAndWin() {
        LogBuilder.log(LogBuilder.create("[load] TTFeed b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        // The host is told of the success first; the render result then arrives through
        // InnerAdInteractionListener.
        onInsLoadSuccess();
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(new InnerAdInteractionListener(this));
            expressAd.render();
        }
    }

    /**
     * A lost bid only logs, and the loaded ad stays held until destroy or the next load.
     */
    @Override
    public void onBindAndFail(String message) {
        LogBuilder.log(LogBuilder.create("[load] TTFeed b & f, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
    }

    /**
     * The request, view and adapter are held weakly, so the dislike callback kept by the ad does
     * not keep them alive.
     */
    public static void bindDislike(final Activity activity, final TTNativeExpressAd ad, final AdPlacementRequest request, final View adView, final TTFeed adapter) {
        if (activity == null) {
            return;
        }
        if (ad == null) {
            return;
        }

        final WeakReference<AdPlacementRequest> requestRef = new WeakReference<>(request);
        final WeakReference<View> adViewRef = new WeakReference<>(adView);
        final WeakReference<TTFeed> adapterRef = new WeakReference<>(adapter);
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                if (adapterRef.get() == null) {
                    return;
                }
                // Unless the request uses a custom close, the ad view is removed and
                // onInsRenderSuccess is called with a null view; CLOSE is reported whenever the
                // adapter is still alive.
                if (requestRef.get() != null && !requestRef.get().isCustomClose()) {
                    //用户选择不喜欢原因后，移除广告展示
                    if (adViewRef.get() != null && adViewRef.get().getParent() instanceof ViewGroup) {
                        ((ViewGroup) adViewRef.get().getParent()).removeView(adViewRef.get());
                    }
                    adapterRef.get().onInsRenderSuccess(null, adapterRef.get());
                }
                adapterRef.get().reportAction(AdEnums.Action.CLOSE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }

    private int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }


    /**
     * Holds the adapter through a weak reference, and each callback returns early once the adapter
     * is destroyed.
     */
    private class InnerAdInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        public WeakReference<TTFeed> adapterRef;

        private InnerAdInteractionListener(TTFeed feed) {
            adapterRef = new WeakReference<>(feed);
        }

        @Override
        public void onAdClicked(View view, int type) {
            //用户点击素材
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }

            TTFeed adapter = adapterRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            adapter.onInsClicked();
            adapter.reportAction(AdEnums.Action.AD);
        }

        @Override
        public void onAdShow(View view, int type) {
            //广告展示
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }
            TTFeed adapter = adapterRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            adapter.onInsExposure();
            adapter.reportShowEvent();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            TTFeed adapter = adapterRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            adapter.onInsRenderFailed(AdErrors.buildShowError("Feed", "TikTokBanner", 20, "Render Failed with code " + code));

        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }
            TTFeed adapter = adapterRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            // The view is stored for show, and the dislike callback is bound only now that a
            // rendered view exists to remove.
            adapter.adView = view;
            bindDislike(adapter.getActivity(), adapter.expressAd, adapter.request, view, adapter);
            adapter.onInsRenderSuccess(view, TTFeed.this);
        }

    }
}
