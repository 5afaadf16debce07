package com.aliyun.wuying.aspsdk.aspengine.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.aliyun.wuying.aspsdk.aspengine.Tickets;
import com.aliyun.wuying.enginestub.NativeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupControllerTest {
    private static CloudPhoneEngine phone(Activity activity, String id) {
        Bundle options = new Bundle();
        options.putString(CloudPhoneEngine.CONFIG_INSTANCEID, id);
        options.putString(CloudPhoneEngine.CONFIG_TICKET, Tickets.ticket(id + ".cloud.test", "443"));
        CloudPhoneEngine phone = new CloudPhoneEngine();
        phone.prepare(options, activity);
        phone.start();
        return phone;
    }

    @Test
    public void inputOnTheStreamViewReachesEveryPhoneOfTheGroup_onlyWhileStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StreamView streamView = new StreamView(activity);
        activity.setContentView(streamView);
        Bundle bundle = new Bundle();
        bundle.putString(StreamView.CONFIG_CONNECTION_TICKET, Tickets.ticket("gw.cloud.test", "443"));
        streamView.start(bundle);
        GroupController group = new GroupController();
        CloudPhoneEngine first = phone(activity, "phone-1");
        CloudPhoneEngine second = phone(activity, "phone-2");
        group.addEngine(first);
        group.addEngine(second);
        streamView.setGroupController(group);
        shadowOf(Looper.getMainLooper()).idle();

        KeyEvent a = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 1, 0);
        streamView.onKeyDown(KeyEvent.KEYCODE_A, a);
        assertEquals(Collections.emptyList(), NativeEngine.of(first.getASPEngine()).received);
        group.startAllEngines();
        streamView.onKeyDown(KeyEvent.KEYCODE_A, a);

        assertEquals(Arrays.asList("key 30 down"), NativeEngine.of(first.getASPEngine()).received);
        assertEquals(Arrays.asList("key 30 down"), NativeEngine.of(second.getASPEngine()).received);
    }

    @Test
    public void aPhoneNotYetPreparedIsNotAdded_broadcastsReachThePreparedOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloudPhoneEngine prepared = phone(activity, "phone-1");
        GroupController group = new GroupController();
        group.addEngine(new CloudPhoneEngine());
        group.addEngine(prepared);
        group.startAllEngines();
        shadowOf(Looper.getMainLooper()).idle();

        group.sendKeyboardEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 1, 0));

        assertEquals(Arrays.asList(prepared), group.getEngines());
        assertEquals(Arrays.asList("key 30 down"), NativeEngine.of(prepared.getASPEngine()).received);
    }
}
