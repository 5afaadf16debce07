// Stand-in for jad.sdk.internal.common.util.LogUtil of the ad core (not published): the core's log.
package jad.sdk.internal.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JadSdk";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
