// Stand-in for com.jalnotra.open.NativeManagerImpl of the hot-loaded ad jar (assets/ad_adview.jar,
// not in the repository): the native (self-rendered) ad manager AdManager creates.
package com.jalnotra.open;

public class NativeManagerImpl implements NativeManager {
}
