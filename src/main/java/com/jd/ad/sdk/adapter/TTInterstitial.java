/*
 * Adapts an interstitial express ad from the imported ad SDK to the CustomAdEvent lifecycle.
 * loadAd checks the activity and placement id, initializes the shared SDK through
 * TTAdManagerHolder, and requestExpressAd loads one ad through an anonymous listener that stores
 * it and notifies the load listener. Once onBindAndWin is called, bindInteraction attaches
 * InnerAdInteractionListener and, for download-type ads, a download listener that only logs, and
 * then render is called. show asks the SDK to display the ad over the activity. The report methods
 * share placementId, requestId and index, all set during the request.
 */
package com.jd.ad.sdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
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

public class TTInterstitial extends CustomAdEvent {
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    public AdPlacementRequest request;
    /**
     * Holds the request's app id; the inherited mPlacementId is the slot id used as the ad code
     * id.
     */
    public String placementId;
    /**
     * Reset to -1 by each request and included in show and action reports.
     */
    public int index;
    public String requestId;

    @Override
    public void destroy() {
        super.destroy();
        LogUtil.info("[load] TTInterstitial destroy");
        // Set here explicitly so that the load and interaction callbacks drop any results that
        // arrive after destroy.
        isDestroyed = true;
        if (expressAd != null) {
            expressAd.destroy();
        }
    }
    
    @Override
    public void loadAd(Activity activity, AdPlacementRequest request, AdLoadListener loadListener, AdEventCallback callback) {
        super.loadAd(activity, request, loadListener, callback);
        LogUtil.info("[load] TTInterstitial load ");

        if (activity == null || activity.isFinishing()) {
            LogUtil.error("[load] TTInterstitial load failed, activity is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "TT activity is empty");
            }
            return;
        }
        // Saved before the placement check, so the request and app id are set even if the load
        // fails there.
        this.request = request;
        this.placementId = request.getAppId();

        if (TextUtils.isEmpty(mPlacementId)) {
            LogUtil.error("[load] TTInterstitial PlacementId is empty");
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "TT PlacementId is empty");
            }
            return;
        }

        initAdSdk(activity, request);
        if (adNative == null) {
            if (loadListener != null) {
                loadListener.onLoadFailed(callback, mPlacementId, "TT ad is empty");
            }
            return;
        }

        // Width and height are truncated to int before being sent as the accepted express size.
        requestExpressAd(mPlacementId, (int) request.getWidth(), (int) request.getHeight());
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer) {
        // The container is ignored because the SDK presents the interstitial itself over
        // getActivity(); before a load succeeds, nothing happens.
        if (expressAd != null) {
            expressAd.showInteractionExpressAd(getActivity());
        }
    }

    private void reportLoadEvent() {
        AdReporter.track(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.INTERSTITIAL);
    }

    private void reportShowEvent() {
        AdReporter.track(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.INTERSTITIAL, index);
    }

    /**
     * Height is passed before width, both truncated by the casts.
     */
    private void reportSizeEvent() {
        AdReporter.trackSize(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.INTERSTITIAL, (int) request.getHeight(), (int) request.getWidth());
    }

    private int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns with adNative still null if the SDK is unavailable, and creates the loader only once
     * the holder reports it initialized.
     */
    private void initAdSdk(Activity activity, AdPlacementRequest adRequest) {
        LogUtil.info("[load] TTInterstitial init ");
        if (!TTAdManagerHolder.isSdkAvailable()) {
            return;
        }
        TTAdManagerHolder.initIfNeeded(activity.getApplication(), adRequest.getAppId());
        if (adNative == null && TTAdManagerHolder.initialized) {
            adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        }
    }

    private void requestExpressAd(String pid, final int exWidth, final int exHeight) {
        LogUtil.info(LogBuilder.create("[load] TTInterstitial load Express ad, pid: ").append(mPlacementId).toString());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(pid).setSupportDeepLink(true).setAdCount(1)
                .setExpressViewAcceptedSize(exWidth, exHeight).build();
        // A new request id for each load separates its reports from those of earlier loads, and
        // index starts again at -1.
        requestId = UrlFireTask.newRequestId();
        index = -1;
        // The anonymous listener holds this adapter strongly until the SDK has called it back.
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Results that arrive after destroy are dropped.
                if (isDestroyed) {
                    return;
                }
                LogUtil.error(LogBuilder.create("[load] TTInterstitial load error, pid: ").append(mPlacementId)
                        .append(", code: ").append(code).append(", message: ").append(message).toString());
                if (loadListener != null) {
                    loadListener.onLoadFailed(getCallback(), mPlacementId, message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (isDestroyed) {
                    return;
                }
                // An empty result is reported as a failed load.
                if (ads == null || ads.size() == 0) {
                    if (loadListener != null) {
                        loadListener.onLoadFailed(getCallback(), mPlacementId, "TT ad is empty");
                    }
                    return;
                }
                // The slot asks for a single ad, so only the first one is kept; an earlier load's
                // ad is released.
                if (expressAd != null) {
                    expressAd.destroy();
                }
                expressAd = ads.get(0);
                if (loadListener != null) {
                    loadListener.onLoadSuccess(getCallback(), mPlacementId, TTInterstitial.this);
                }
                reportLoadEvent();
            }
        });
        // Reported as soon as the request is issued, before any result arrives.
        reportSizeEvent();
    }

    private void reportAction(AdEnums.Action action) {
        AdReporter.track(placementId, requestId, mPlacementId, AdEnums.Platform.TIKTOK, AdEnums.Format.INTERSTITIAL, index, action);
    }

    @Override
    public void onBindAndWin() {
        LogBuilder.log(LogBuilder.create("[load] TTInterstitial b & w, pid: "), mPlacementId);
        if (isDestroyed) {
            return;
        }
        // The success is reported before render, and render results come back through the listener
        // bound just below.
        onInsLoadSuccess();
        if (expressAd != null) {
            bindInteraction(expressAd, this);
            expressAd.render();
        }
    }

    @Override
    public void onBindAndFail(String message) {
        // Only logs, and the loaded ad stays held until destroy or the next load.
        LogBuilder.log(LogBuilder.create("[load] TTInterstitial b & f, pid: "), mPlacementId);
    }

    /**
     * Holds the adapter weakly, so a listener kept by the ad does not keep the adapter alive.
     * Click, show and dismiss are forwarded while the adapter is still reachable, and the render
     * callbacks also skip a destroyed adapter.
     */
    private static class InnerAdInteractionListener implements TTNativeExpressAd.AdInteractionListener {
        public WeakReference<TTInterstitial> interstitialRef;

        public InnerAdInteractionListener(TTInterstitial interstitial) {
            interstitialRef = new WeakReference<>(interstitial);
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (interstitialRef.get() != null) {
                // The click is reported before the host is notified; a show reports its event
                // first in the same way.
                interstitialRef.get().reportAction(AdEnums.Action.AD);
                interstitialRef.get().onInsClicked();
            }
        }

        @Override
        public void onAdShow(View view, int type) {
            if (interstitialRef.get() != null) {
                interstitialRef.get().reportShowEvent();
                interstitialRef.get().onInsExposure();
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            TTInterstitial adapter = interstitialRef.get();
            if (adapter == null) {
                return;
            }
            if (adapter.isDestroyed) {
                return;
            }
            adapter.onInsRenderFailed(AdErrors.buildShowError("Interstitial", "TikTokInterstitial", 20, "Render Failed with code " + code));
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (interstitialRef == null || interstitialRef.get() == null) {
                return;
            }

            TTInterstitial adapter = interstitialRef.get();
            if (adapter.isDestroyed) {
                return;
            }
            adapter.onInsRenderSuccess(view, adapter);
        }

        @Override
        public void onAdDismiss() {
            // A dismissal reports CLOSE and then tells the host that the ad has closed.
            if (interstitialRef.get() != null) {
                interstitialRef.get().reportAction(AdEnums.Action.CLOSE);
                interstitialRef.get().onInsClosed();
            }
        }

    }

    /**
     * Replaces the ad's interaction listener with one bound to this adapter. The download listener
     * attached below only logs each download state and sends no reports.
     */
    public static void bindInteraction(TTNativeExpressAd ad, TTInterstitial adapter) {
        ad.setExpressInteractionListener(new InnerAdInteractionListener(adapter));

        // 4: download-type interaction
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    LogUtil.info("[download] TTInterstitial 点击开始下载");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.info("[download] TTInterstitial 下载中，点击暂停");
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.info("[download] TTInterstitial 下载暂停，点击继续");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    LogUtil.info("[download] TTInterstitial 下载失败，点击重新下载");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    LogUtil.info("[download] TTInterstitial 点击安装");
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    LogUtil.info("[download] TTInterstitial 安装完成，点击图片打开");
                }
            });
        }
    }
}
