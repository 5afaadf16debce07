package com.obnovan.libbeauty.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.kernel.BaseDownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadInfoTest {
    private static final String URL = "http://cdn.example.com/sticker/pack.zip?v=2";

    @Test
    public void namesFileFromUrlSuffixAndIdentifiesByMd5OfUrlAndAppId() {
        ApkDownloadInfo info = new ApkDownloadInfo(URL, "7", "app", "com.example.app", "/dir/", "pack", null, null);
        // The save name is the name argument plus the suffix of the URL path; the query "?v=2" is
        // dropped, giving "pack" + ".zip".
        assertEquals("pack.zip", info.getSaveName());
        // This exact hex pins how the URL and app id are combined before hashing; any change to
        // that input changes the value.
        assertEquals("aac6557463bacad76d04ecef5f4630e7", info.getIdentification());

        ApkDownloadInfo noSuffix = new ApkDownloadInfo("http://cdn.example.com/sticker/pack", "7", "app", "com.example.app", "/dir/", "pack", null, null);
        // With no suffix in the URL, the dot is kept: "pack.".
        assertEquals("pack.", noSuffix.getSaveName());
    }

    @Test
    public void survivesParcelRoundTrip() {
        // The longer constructor also takes the version, the position list "1,3," with its
        // trailing comma, the unzip flag and a state.
        ApkDownloadInfo info = new ApkDownloadInfo(URL, "7", "app", "com.example.app", "/dir/", "pack", "1.2", "1,3,", true,
                BaseDownloadStateFactory.getDownloadPausedState(), null);
        info.setdSize(512);
        info.setfSize(2048);
        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name, so readParcelable needs a class loader that can
        // find ApkDownloadInfo.
        parcel.writeParcelable(info, 0);
        parcel.setDataPosition(0);
        ApkDownloadInfo copy = parcel.readParcelable(getClass().getClassLoader());
        parcel.recycle();

        assertEquals(info.getIdentification(), copy.getIdentification());
        assertEquals(URL, copy.getUrl());
        assertEquals("/dir/", copy.getSaveDir());
        assertEquals("pack.zip", copy.getSaveName());
        assertEquals(Arrays.asList("7", "app", "com.example.app", "1.2"), Arrays.asList(copy.appId, copy.appName, copy.packageName, copy.versionName));
        // "1,3," parses to [1, 3]; the trailing comma adds no empty entry.
        assertEquals(Arrays.asList(1, 3), copy.getPosition());
        assertTrue(copy.isNeedUnzip());
        assertEquals(BaseDownloadStateFactory.State.PAUSED, copy.getState().getState());
        assertEquals(512, copy.getdSize());
        assertEquals(2048, copy.getfSize());
    }

    @Test
    public void equalsIsFalseForNullOtherTypesAndRecordsWithoutIdentification() {
        ApkDownloadInfo info = new ApkDownloadInfo(URL, "7", "app", "com.example.app", "/dir/", "pack", null, null);
        assertFalse(info.equals(null));
        assertFalse(info.equals(new BaseDownloadInfo()));
        // A record built without arguments has no identification and never equals one that has.
        assertFalse(info.equals(new ApkDownloadInfo()));
        // Equality rests on the identification alone: the URL and app id match while every other
        // field differs.
        assertTrue(info.equals(new ApkDownloadInfo(URL, "7", "other", "com.example.other", "/tmp/", "other", null, null)));
    }
}
