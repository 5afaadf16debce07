// Stand-in for the ad core that hosts the adapter plug-ins (not published). It creates an adapter
// by its class name, as the core does, and loads it with itself as the load listener. The first
// adapter that loads an ad for a placement wins the bid and is the one shown; one that loads while
// a live winner holds the placement loses.
package adbase;

import android.app.Activity;
import android.view.ViewGroup;

import com.jd.ad.sdk.core.event.CustomAdEvent;

import java.util.HashMap;
import java.util.Map;

public class AdCore implements AdLoadListener {
    private static final int ERROR_LOAD = 10;

    private final Map<String, CustomAdEvent> winners = new HashMap<>();

    public CustomAdEvent loadAd(Activity activity, String adapterClass, AdPlacementRequest request,
            AdEventCallback callback) throws ReflectiveOperationException {
        CustomAdEvent event = (CustomAdEvent) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        event.loadAd(activity, request, this, callback);
        return event;
    }

    public void show(String placementId, Activity activity, ViewGroup container) {
        CustomAdEvent winner = winners.get(placementId);
        if (winner != null && !winner.isDestroyed) {
            winner.show(activity, container);
        }
    }

    @Override
    public void onLoadFailed(AdEventCallback callback, String placementId, String message) {
        if (callback != null) {
            callback.onAdLoadFailed(placementId, new AdError(ERROR_LOAD, message));
        }
    }

    @Override
    public void onLoadSuccess(AdEventCallback callback, String placementId, CustomAdEvent event) {
        CustomAdEvent winner = winners.get(placementId);
        if (winner != null && winner != event && !winner.isDestroyed) {
            event.onBindAndFail("placement " + placementId + " is already won");
            return;
        }
        winners.put(placementId, event);
        event.onBindAndWin();
    }
}
