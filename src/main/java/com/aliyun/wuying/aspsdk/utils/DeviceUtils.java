package com.aliyun.wuying.aspsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

/**
 * Device checks and the SDK's small local store.
 */
public final class DeviceUtils {
    private static final String PREFS_NAME = "aspsdk";

    /**
     * Uptime in milliseconds at which the last stream start was requested.
     */
    public static long mInitTime = 0;

    private DeviceUtils() {
    }

    public static boolean isXiaomiDevice() {
        // Compares the maker name, ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Interactive displays made by HongHe.
     */
    public static boolean isHongHeScreen() {
        return "honghe".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * HarmonyOS keeps its version class on the boot class path.
     */
    public static boolean isHarmony() {
        try {
            // Loading the class is the whole check. A missing class means another system.
            Class.forName("ohos.system.version.SystemVersion");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A touchpad reports either as a touchpad or as a mouse moved by a finger.
     */
    public static boolean isTouchPad(MotionEvent event) {
        return event.isFromSource(InputDevice.SOURCE_TOUCHPAD)
                || (event.isFromSource(InputDevice.SOURCE_MOUSE)
                && event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER);
    }

    /**
     * Tablets and larger: a smallest width of 600 dp or more.
     */
    public static boolean isBigScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // smallestScreenWidthDp does not change with rotation, so the answer is the same in both
        // orientations.
        return configuration.smallestScreenWidthDp >= 600;
    }

    /**
     * HongHe screens are left out, as they are of desktop gestures and desktop mode.
     */
    public static boolean supportSensorManager() {
        return !isHongHeScreen();
    }

    public static String getDataFromLocal(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveDataToLocal(Context context, String key, String value) {
        // All keys share one private preferences file. apply writes to disk in the background, but
        // a read right after already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
