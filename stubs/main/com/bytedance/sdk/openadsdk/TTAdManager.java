// Stand-in for the ad network SDK com.bytedance.sdk.openadsdk (not published), which the adapters
// drive: hands out the loaders of one app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    private final String appId;

    TTAdManager(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context, appId);
    }
}
