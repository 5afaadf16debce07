package com.jd.ad.sdk.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JadPlacementParamsTest {
    @Test
    public void builtParamsSurviveAParcel() {
        JadPlacementParams params = new JadPlacementParams.Builder()
                .setPlacementId("pid-1").setSize(320f, 50f).setSupportDeepLink(false)
                .setTimeout(3000).setCloseHide(true).build();
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // Rewind before reading, or createFromParcel would read from the end of the written data.
        parcel.setDataPosition(0);
        JadPlacementParams copy = JadPlacementParams.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("pid-1", copy.getPlacementId());
        // A delta of 0 is enough because the float is written and read back unchanged.
        assertEquals(320f, copy.getWidth(), 0f);
        assertEquals(50f, copy.getHeight(), 0f);
        assertFalse(copy.isSupportDeepLink());
        assertEquals(3000, copy.getTimeout());
        // setCloseHide is read back through isHideClose.
        assertTrue(copy.isHideClose());
    }
}
