// Stand-in for adbase.AdLoadListener of the ad core (not published): how an adapter tells the core
// that its ad network loaded an ad or failed to.
package adbase;

import com.jd.ad.sdk.core.event.CustomAdEvent;

public interface AdLoadListener {
    void onLoadFailed(AdEventCallback callback, String placementId, String message);

    void onLoadSuccess(AdEventCallback callback, String placementId, CustomAdEvent event);
}
