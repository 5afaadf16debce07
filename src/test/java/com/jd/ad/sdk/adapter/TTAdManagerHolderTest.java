package com.jd.ad.sdk.adapter;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TTAdManagerHolderTest {
    @Before
    public void notInitialised() {
        // The flag is static and outlives a test, so each test is reset to the uninitialised
        // state.
        TTAdManagerHolder.initialized = false;
    }

    @Test
    public void initialisesTheSdkOnce() {
        Application app = RuntimeEnvironment.getApplication();
        TTAdManagerHolder.initIfNeeded(app, "app-1");
        TTAdManager manager = TTAdManagerHolder.getAdManager();
        // A second call with another app id must keep the first manager rather than build a new
        // one.
        TTAdManagerHolder.initIfNeeded(app, "app-2");

        assertSame(manager, TTAdManagerHolder.getAdManager());
    }

    /**
     * This throws only because the flag was cleared in notInitialised.
     */
    @Test(expected = RuntimeException.class)
    public void managerIsRefusedBeforeInit() {
        TTAdManagerHolder.getAdManager();
    }
}
