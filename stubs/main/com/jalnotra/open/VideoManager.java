// Stand-in for com.jalnotra.open.VideoManager of the hot-loaded ad jar (assets/ad_adview.jar, not
// in the repository): the rewarded video ad manager AdManager hands out; only its type is used.
package com.jalnotra.open;

public interface VideoManager {
}
