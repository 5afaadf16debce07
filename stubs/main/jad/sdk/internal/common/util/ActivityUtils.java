// Stand-in for jad.sdk.internal.common.util.ActivityUtils of the ad core (not published).
package jad.sdk.internal.common.util;

import android.app.Activity;

public class ActivityUtils {

    /** An activity is usable while it is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
