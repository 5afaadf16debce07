// Stand-in for com.jalnotra.open.BannerManagerImpl of the hot-loaded ad jar (assets/ad_adview.jar,
// not in the repository): the banner ad manager AdManager creates.
package com.jalnotra.open;

public class BannerManagerImpl implements BannerManager {
}
