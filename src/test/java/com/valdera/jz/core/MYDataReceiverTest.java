package com.valdera.jz.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.valdera.jz.App;
import com.valdera.jz.R;
import com.valdera.jz.floatview.LineMYFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import z2.CfgUtils;
import z2.FaceBeautyData;
import z2.FaceBeautyManager;

@RunWith(RobolectricTestRunner.class)
public class MYDataReceiverTest {
    /** Renders a fresh frame; the renderer works in place. */
    private static byte[] render() {
        // 4 × 2 × 3 / 2 = 12 bytes, a 4×2 YUV 4:2:0 frame: bytes 0–7 are luma and 8–11 chroma. The
        // face slider is checked against byte 0 and the makeup slider against byte 8.
        byte[] frame = new byte[4 * 2 * 3 / 2];
        // A uniform value makes any change the renderer's doing.
        Arrays.fill(frame, (byte) 100);
        // A new frame is built for each render, so in-place results never compound.
        return FaceBeautyManager.getInstance().onDrawFrameDualInput(frame, 4, 2);
    }

    private static void press(SeekBar bar) {
        // One key press moves the bar by 20.
        bar.setKeyProgressIncrement(20);
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatSettingsAreReboundOnTheirBroadcastAndOtherTypesIgnored() {
        // The config directory is set before setup.
        CfgUtils.setCfgFileDir(App.getApp());
        FaceBeautyManager.getInstance().setup(true);
        LineMYFloatView floatView = new LineMYFloatView(App.getApp());
        floatView.setBeautyModel();

        byte[] before = render();
        press(floatView.findViewById(R.id.sb_face_beauty));
        byte[] afterFace = render();
        assertFalse(before[0] == afterFace[0]);
        assertEquals(before[8], afterFace[8]);
        press(floatView.findViewById(R.id.sb_light_makeup));
        byte[] afterMakeup = render();
        assertEquals(afterFace[0], afterMakeup[0]);
        assertFalse(afterFace[8] == afterMakeup[8]);

        FaceBeautyData data = (FaceBeautyData) FaceBeautyManager.getInstance().getFaceBeautyDataFactory().get("FaceBeautyData");
        data.setIntensity(1f);
        // The saved change must not be applied, because a broadcast of type "other" is ignored and
        // the frame stays the same.
        data.save();
        // setPackage limits the broadcast to this app's receivers.
        App.getApp().sendBroadcast(new Intent(MYDataReceiver.ACTION_DATA_UPDATE).setPackage(App.getApp().getPackageName()).putExtra("type", "other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(afterMakeup, render());
    }
}
