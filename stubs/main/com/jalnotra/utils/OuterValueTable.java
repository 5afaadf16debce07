// Stand-in for com.jalnotra.utils.OuterValueTable of the hot-loaded ad jar (assets/ad_adview.jar,
// not in the repository): the settings the app hands the ad SDK through InitSDKManager.
package com.jalnotra.utils;

public class OuterValueTable {
    public static int clickConfirmStatus;
    public static String OAID;
    public static boolean downloadControl;
}
