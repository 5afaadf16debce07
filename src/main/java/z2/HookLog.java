package z2;

import android.util.Log;

/**
 * Debug and info log lines of the camera hooks.
 */
public class HookLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
