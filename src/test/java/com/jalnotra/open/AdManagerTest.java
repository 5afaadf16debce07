package com.jalnotra.open;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdManagerTest {
    @Test
    public void createsEachAdManager() {
        // Only the type of each returned manager is checked, one implementation class per factory.
        assertTrue(AdManager.createBannerAd() instanceof BannerManagerImpl);
        assertTrue(AdManager.createInstlAd() instanceof InstlManagerImpl);
        assertTrue(AdManager.createNativeAd() instanceof NativeManagerImpl);
        assertTrue(AdManager.createSpreadAd() instanceof SpreadManagerImpl);
        assertTrue(AdManager.createVideoAd() instanceof VideoManagerImpl);
    }
}
