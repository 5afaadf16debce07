package com.valdera.jz.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdera.billing.VipPurchase;
import com.valdera.jz.R;
import com.valdera.jz.floatview.LineMYFloatView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MYFloatViewServiceTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own created and started
     * service.
     */
    private final ServiceController<MYFloatViewService> controller =
            Robolectric.buildService(MYFloatViewService.class).create().startCommand(0, 1);

    @After
    public void tearDown() {
        // The paid flag is static, so it is reset for the next test.
        VipPurchase.setPaid(false);
    }

    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
    }

    @Test
    public void startShowsTheFloatWithTheVipStateAndDestroyRemovesIt() {
        // Starting the service adds exactly one window.
        assertEquals(1, windows().size());
        // The view is kept so the test can show that updateFloatView changes it in place.
        TextView vip = windows().get(0).findViewById(R.id.tv_vip);
        assertTrue(windows().get(0) instanceof LineMYFloatView);
        assertEquals("VIP 未开通", vip.getText().toString());
        VipPurchase.setPaid(true);
        // This static call reaches the view of the running service.
        MYFloatViewService.updateFloatView();
        assertEquals("VIP 已开通", vip.getText().toString());

        controller.destroy();
        // Removal of the window runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void cameraCheckRemovesTheFloatOnceTheCameraIsFree() throws InterruptedException {
        MYFloatViewService service = controller.get();
        service.checkCameraStatus();
        // The check polls every 3 s on its own thread with a real sleep.
        for (int i = 0; i < 100 && service.checking; i++) {
            Thread.sleep(50);
        }
        // The removal is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
    }
}
