// Stand-in for com.jalnotra.open.VideoManagerImpl of the hot-loaded ad jar (assets/ad_adview.jar,
// not in the repository): the rewarded video ad manager AdManager creates.
package com.jalnotra.open;

public class VideoManagerImpl implements VideoManager {
}
