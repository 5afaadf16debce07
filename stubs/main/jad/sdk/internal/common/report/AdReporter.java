// Stand-in for the ad core's reporter (not published; jad.sdk.internal.common.report beside the
// core's util package). The real one sends each report to the ad server; this one logs it.
package jad.sdk.internal.common.report;

import adbase.AdEnums;
import jad.sdk.internal.common.util.LogUtil;

public class AdReporter {

    /** A loaded ad. */
    public static void track(String bidId, String requestId, String placementId, AdEnums.Platform platform, AdEnums.Format format) {
        LogUtil.info("[report] load " + describe(bidId, requestId, placementId, platform, format));
    }

    /** An ad shown, at its index. */
    public static void track(String bidId, String requestId, String placementId, AdEnums.Platform platform, AdEnums.Format format, int index) {
        LogUtil.info("[report] show " + describe(bidId, requestId, placementId, platform, format) + " index " + index);
    }

    /** A user's action on an ad. */
    public static void track(String bidId, String requestId, String placementId, AdEnums.Platform platform, AdEnums.Format format, int index, AdEnums.Action action) {
        LogUtil.info("[report] " + action + " " + describe(bidId, requestId, placementId, platform, format) + " index " + index);
    }

    /** A request, with the size asked for. */
    public static void trackSize(String bidId, String requestId, String placementId, AdEnums.Platform platform, AdEnums.Format format, int height, int width) {
        LogUtil.info("[report] request " + describe(bidId, requestId, placementId, platform, format) + " size " + width + "x" + height);
    }

    private static String describe(String bidId, String requestId, String placementId, AdEnums.Platform platform, AdEnums.Format format) {
        return platform + " " + format + " pid " + placementId + " bid " + bidId + " request " + requestId;
    }
}
