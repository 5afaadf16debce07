// Stand-in for adbase.AdEventCallback of the ad core (not published): what the app hears about one
// placement.
package adbase;

import com.jd.ad.sdk.core.event.CustomAdEvent;

public interface AdEventCallback {
    void onAdClicked(String placementId);

    void onAdClosed(String placementId);

    void onAdExposure(String placementId);

    void onAdLoadFailed(String placementId, AdError error);

    void onAdLoadSuccess(String placementId);

    void onAdRenderFailed(String placementId, AdError error);

    void onAdRenderSuccess(String placementId, Object view, CustomAdEvent event);
}
