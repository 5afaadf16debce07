// Stand-in for com.jalnotra.open.SpreadManagerImpl of the hot-loaded ad jar (assets/ad_adview.jar,
// not in the repository): the splash ad manager AdManager creates.
package com.jalnotra.open;

public class SpreadManagerImpl implements SpreadManager {
}
