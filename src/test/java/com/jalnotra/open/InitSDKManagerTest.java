package com.jalnotra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.jalnotra.utils.OuterValueTable;
import com.jd.ad.sdk.adapter.HidingClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InitSDKManagerTest {
    @Test
    public void settingsReachTheSdk() {
        // These setters write static fields of OuterValueTable, which keep their values for later
        // tests in the same class loader.
        InitSDKManager.needConfirmClicked(AdManager.CLICK_CONFIRM_WITH_DOWNLOAD);
        InitSDKManager.setOaid("oaid-1");
        InitSDKManager.setDownloadControlEnable(true);

        assertEquals(AdManager.CLICK_CONFIRM_WITH_DOWNLOAD, OuterValueTable.clickConfirmStatus);
        assertEquals("oaid-1", OuterValueTable.OAID);
        assertTrue(OuterValueTable.downloadControl);
    }

    /** A loaded SDK leaves the jar alone; a missing one first clears an older loader's jar. */
    @Test
    public void initLoadsTheJarOnlyWhenTheSdkIsMissing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File jar = new File(app.getDir("dex_load", 0), "ad_adview.jar");
        // createNewFile fails if the jar already exists, so this file can only have come from this
        // test.
        assertTrue(jar.createNewFile());
        SharedPreferences dexInfo = app.getSharedPreferences("sp_dex_info", 0);

        // With the SDK classes present, init must leave the jar alone and write no lastVersion.
        InitSDKManager.getInstance().init(app);
        assertTrue(jar.exists());
        assertFalse(dexInfo.contains("lastVersion"));

        // A second copy of InitSDKManager, loaded through HidingClassLoader, which cannot find the
        // SDK classes.
        Class<?> withoutSdk = new HidingClassLoader(getClass().getClassLoader(), InitSDKManager.class.getName(),
                "com.jalnotra.utils.").loadClass(InitSDKManager.class.getName());
        // The copy's class differs from the one this test compiles against, so its methods are
        // called by reflection.
        Object manager = withoutSdk.getMethod("getInstance").invoke(null);
        withoutSdk.getMethod("init", Context.class).invoke(manager, app);
        assertFalse(jar.exists());
        // The missing-SDK path deletes the jar and writes lastVersion as 416.
        assertEquals(416, dexInfo.getInt("lastVersion", 0));
    }
}
