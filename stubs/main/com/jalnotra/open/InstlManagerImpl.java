// Stand-in for com.jalnotra.open.InstlManagerImpl of the hot-loaded ad jar (assets/ad_adview.jar,
// not in the repository): the interstitial ad manager AdManager creates.
package com.jalnotra.open;

public class InstlManagerImpl implements InstlManager {
}
