package com.jd.ad.sdk.adapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.jd.ad.sdk.core.event.CustomAdEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import adbase.AdCore;
import adbase.AdError;
import adbase.AdEventCallback;
import adbase.AdPlacementRequest;

/** The three adapters as the ad core creates and drives them, on the stand-in ad network. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdAdaptersTest {
    /**
     * Every request uses this one placement id, which the events record and core.show looks up.
     */
    private static final String PID = "pid-1";

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> adapters() {
        // For each adapter, the events expected after its close button is clicked; the banner
        // reports none.
        return Arrays.asList(new Object[][]{
                {"TTBanner", new String[]{}},
                {"TTFeed", new String[]{"onAdRenderSuccess pid-1 null", "report CLOSE"}},
                {"TTInterstitial", new String[]{"onAdClosed pid-1", "report CLOSE"}},
        });
    }

    private final String adapterClass;
    private final List<String> closeEvents;
    /**
     * Events are kept as strings, in the order they arrive, so one list comparison checks both
     * content and order.
     */
    private final List<String> events = new ArrayList<>();
    private final AdCore core = new AdCore();
    private Activity activity;
    private FrameLayout container;
    private View rendered;

    private final AdEventCallback callback = new AdEventCallback() {
        @Override
        public void onAdClicked(String placementId) {
            events.add("onAdClicked " + placementId);
        }

        @Override
        public void onAdClosed(String placementId) {
            events.add("onAdClosed " + placementId);
        }

        @Override
        public void onAdExposure(String placementId) {
            events.add("onAdExposure " + placementId);
        }

        @Override
        public void onAdLoadFailed(String placementId, AdError error) {
            events.add("onAdLoadFailed " + placementId + " " + error.message);
        }

        @Override
        public void onAdLoadSuccess(String placementId) {
            events.add("onAdLoadSuccess " + placementId);
        }

        @Override
        public void onAdRenderFailed(String placementId, AdError error) {
            events.add("onAdRenderFailed " + placementId + " " + error.code);
        }

        @Override
        public void onAdRenderSuccess(String placementId, Object view, CustomAdEvent event) {
            // Keeps the first rendered view, because the feed's later render-success on close
            // carries a null view that must not replace it.
            if (view != null) {
                rendered = (View) view;
            }
            events.add("onAdRenderSuccess " + placementId + (view == null ? " null" : " view"));
        }
    };

    public AdAdaptersTest(String adapter, String[] closeEvents) {
        this.adapterClass = "com.jd.ad.sdk.adapter." + adapter;
        this.closeEvents = Arrays.asList(closeEvents);
    }

    @Before
    public void setUp() {
        // A static flag, reset so every test's load runs SDK init again; without the reset the
        // init-failure test would skip init.
        TTAdManagerHolder.initialized = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private static AdPlacementRequest request(String appId, float width) {
        // The height is always 50; the caller sets the width, and a width of 0 makes rendering
        // fail.
        return new AdPlacementRequest(appId, PID, width, 50, false);
    }

    private CustomAdEvent load(String appId, float width) throws Exception {
        CustomAdEvent event = core.loadAd(activity, adapterClass, request(appId, width), callback);
        // Runs the callbacks posted to the main thread before the test compares events.
        shadowOf(getMainLooper()).idle();
        return event;
    }

    @Test
    public void loadsAndRendersAfterAWonBid() throws Exception {
        load("app-1", 320);

        assertEquals(Arrays.asList("onAdLoadSuccess pid-1", "onAdRenderSuccess pid-1 view"), events);
    }

    @Test
    public void loadFailsWithoutAnAppIdOrTheSdk() throws Exception {
        // A null app id fails the load before the SDK is used.
        load(null, 320);
        assertEquals(Collections.singletonList("onAdLoadFailed pid-1 app id is empty"), events);

        events.clear();
        // The adapters are loaded again with TTAdConfig hidden, and the adapter is created
        // directly instead of through the core.
        ClassLoader noSdk = new HidingClassLoader(getClass().getClassLoader(), "com.jd.ad.sdk.adapter.",
                "com.bytedance.sdk.openadsdk.TTAdConfig");
        // CustomAdEvent is outside the reloaded package, so the cast is to the same type the test
        // uses.
        CustomAdEvent event = (CustomAdEvent) noSdk.loadClass(adapterClass).getDeclaredConstructor().newInstance();
        event.loadAd(activity, request("app-1", 320), core, callback);
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("onAdLoadFailed pid-1 TT ad is empty"), events);
    }

    /** An app whose package manager stops answering (the system server died) once it is set so. */
    public static class DeadPackageManagerApp extends Application {
        boolean dead;

        @Override
        public PackageManager getPackageManager() {
            if (dead) {
                throw new RuntimeException("package manager has died");
            }
            return super.getPackageManager();
        }
    }

    @Test
    @Config(application = DeadPackageManagerApp.class)
    public void loadFailsWhenTheSdkInitFails() throws Exception {
        ((DeadPackageManagerApp) activity.getApplication()).dead = true;
        load("app-1", 320);

        // A failed SDK init is reported with the same message as a missing SDK.
        assertEquals(Collections.singletonList("onAdLoadFailed pid-1 TT ad is empty"), events);
    }

    /**
     * The banner and the feed are their own load listeners (the interstitial's is an inner class);
     * an empty result fails the load.
     */
    @Test
    public void anEmptyResultFailsTheLoad() throws Exception {
        CustomAdEvent event = core.loadAd(activity, adapterClass, request("app-1", 320), callback);
        // The interstitial's load listener is a separate object, so for it this test ends here
        // without checking anything.
        if (!(event instanceof TTAdNative.NativeExpressAdListener)) {
            return;
        }
        ((TTAdNative.NativeExpressAdListener) event).onNativeExpressAdLoad(Collections.emptyList());

        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("onAdLoadFailed pid-1 "));
    }

    @Test
    public void renderFailureReachesTheCallback() throws Exception {
        load("app-1", 0);

        // Loading still succeeds; the render with width 0 fails with code 20.
        assertEquals(Arrays.asList("onAdLoadSuccess pid-1", "onAdRenderFailed pid-1 20"), events);
    }

    @Test
    public void showsAndReportsExposureClickAndClose() throws Exception {
        load("app-1", 320);
        events.clear();

        core.show(PID, activity, container);
        shadowOf(getMainLooper()).idle();
        // The interstitial shows in a dialog and the others in the activity's window; the rendered
        // view must sit in that window.
        Window window = adapterClass.endsWith("TTInterstitial") ? ShadowDialog.getLatestDialog().getWindow()
                : activity.getWindow();
        assertSame(window.getDecorView(), rendered.getRootView());
        rendered.performClick();
        // Exposure is reported when the ad shows, so it comes before the click.
        assertEquals(Arrays.asList("onAdExposure pid-1", "onAdClicked pid-1"), events);

        events.clear();
        ArrayList<View> close = new ArrayList<>();
        // The close button is found by its label, and the first match is used.
        rendered.findViewsWithText(close, "关闭", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        // For all three adapters, closing takes the view out of its window.
        assertFalse(rendered.isAttachedToWindow());
        // Close reports show up only as log lines under this tag, so they are read back as events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JadSdk")) {
            if (item.msg.startsWith("[report] CLOSE")) {
                events.add("report CLOSE");
            }
        }
        assertEquals(closeEvents, events);
    }

    @Test
    public void destroyDropsAnAdThatArrivesLater() throws Exception {
        CustomAdEvent event = core.loadAd(activity, adapterClass, request("app-1", 320), callback);
        // Destroyed before the looper runs, so the load result posted to the main thread must be
        // dropped and no event must follow.
        event.destroy();
        shadowOf(getMainLooper()).idle();

        assertEquals(Collections.emptyList(), events);
    }
}
