// Stand-in for com.jalnotra.open.SpreadManager of the hot-loaded ad jar (assets/ad_adview.jar, not
// in the repository): the splash ad manager AdManager hands out; only its type is used.
package com.jalnotra.open;

public interface SpreadManager {
}
