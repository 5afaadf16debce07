/*
 * Wraps one-time setup of the ad SDK behind the static initialized flag. initIfNeeded skips a null
 * context and calls init, which builds a config and sets the flag only if TTAdSdk.init returns
 * without throwing. getAdManager requires that flag, and isSdkAvailable probes for the SDK classes
 * by reflection.
 */
package com.jd.ad.sdk.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import jad.sdk.internal.common.util.LogUtil;

import adbase.LogBuilder;

/**
 * 穿山甲sdk初始化类封装
 */
public class TTAdManagerHolder {

    /**
     * Set only after TTAdSdk.init returns normally; if init threw it stays false, so a later call
     * retries.
     */
    public static boolean initialized;

    /**
     * The app name comes from the application label resolved through the package manager.
     */
    public static TTAdConfig createConfig(Context context, String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .allowShowPageWhenScreenLock(false)
                .supportMultiProcess(false)
                .debug(true)
                .build();
    }

    // Step 1.初始化穿山甲sdk;
    public static void init(Context context, String appId) {
        try {
            if (!initialized) {
                TTAdSdk.init(context, createConfig(context, appId));
                initialized = true;
            }
        } catch (Exception exception) {

            // The failure is only logged; the flag stays false, so getAdManager will throw
            // afterwards.
            LogUtil.error(LogBuilder.create("》》》》》》InitFail：  ").append(exception.getMessage()).toString());
        }

    }

    // Step 2.通过此方法初始化穿山甲sdk;
    public static void initIfNeeded(Context context, String appId) {
        if (context == null) {
            return;
        }

        init(context, appId);
    }

    // Step 3.初始化完毕，通过此方法获取TTAdManager实例，访问TTAdManger中的方法;
    public static TTAdManager getAdManager() {
        // TTBanner checks initialized before calling this, so a failed init does not reach this
        // exception there.
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }

        return TTAdSdk.getAdManager();
    }

    //Step 4.检查是否包含穿山甲sdk;
    public static boolean isSdkAvailable() {
        boolean result = false;
        try {
            // Both the config class and its nested Builder must load; any Throwable, such as
            // NoClassDefFoundError, leaves result false.
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig");
            Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder");
            result = true;
        } catch (Throwable ignored) {

        }
        return result;
    }

}
