package com.aliyun.wuying.aspsdk.common.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.aliyun.wuying.aspsdk.aspengine.Tickets;
import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    @Test
    public void grantedStoragePermissionPassedOnSharesTheUsbDisks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreamView streamView = new StreamView(activity);
        activity.setContentView(streamView);
        List<List<String>> shared = new ArrayList<>();
        streamView.getASPEngineDelegate().registerExtDeviceListener(shared::add);
        Bundle bundle = new Bundle();
        bundle.putString(StreamView.CONFIG_CONNECTION_TICKET, Tickets.ticket("gw.cloud.test", "443"));
        streamView.start(bundle);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, shared.size());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        streamView.getASPEngineDelegate().onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, granted);

        assertEquals(1, shared.size());
        streamView.dispose();
    }
}
