// Stand-in for the ad network SDK com.bytedance.sdk.openadsdk (not published), which the adapters
// drive: each init makes a new ad manager for the config's app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config.appId);
    }

    /** Null until init has run. */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
