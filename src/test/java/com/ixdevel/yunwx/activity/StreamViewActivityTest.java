package com.ixdevel.yunwx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.aliyun.wuying.aspsdk.aspengine.ui.StreamView;
import com.aliyun.wuying.enginestub.NativeEngine;
import com.ixdevel.yunwx.R;
import com.ixdevel.yunwx.stub.PhoneBackend;
import com.valdera.jz.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test starts at the login screen and opens the stream from its connect button, so the login
 * screen stays alive underneath.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamViewActivityTest {

    private PhoneBackend backend;
    private ActivityController<WxLoginActivity> login;
    private StreamViewActivity stream;

    /** From the start to the login screen, whose connect button opens the stream screen. */
    @Before
    public void openTheStream() throws Exception {
        backend = Launch.backend();
        // State 7 gets one poll and then no more, so the login screen's polling can't disturb the
        // stream screen.
        backend.state = 7;
        login = Robolectric.buildActivity(WxLoginActivity.class, Launch.launcher()).setup();
        login.get().findViewById(R.id.tv_connect_yun).performClick();
        // Under Robolectric the click only records the intent, so the stream screen is built from
        // that intent below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StreamViewActivity.class.getName(), intent.getComponent().getClassName());
        stream = Robolectric.buildActivity(StreamViewActivity.class, intent).setup().get();
        // Runs the work the stream screen posted on setup, such as connecting, before any test
        // looks at the engine.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Destroyed before the backend stops, so no scheduled poll reaches a stopped backend.
        login.destroy();
        backend.stop();
    }

    private StreamView streamView() {
        // The stream view must be the first child of the content frame, or this cast fails.
        return (StreamView) ((ViewGroup) stream.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void connectsToTheUsersPhoneAndShowsTheStream() {
        NativeEngine phone = NativeEngine.of(streamView().getEngine());

        assertTrue(phone.connected);
        assertEquals(backend.url(), "http://" + phone.gateway + "/");
        assertTrue(streamView().isShown());
    }

    @Test
    public void backFinishesIt() {
        // An activity handles back on key up, so both halves of the press are sent.
        stream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        stream.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(stream.isFinishing());
    }

    @Test
    public void aDisconnectFinishesIt() {
        // Stopping the engine from outside acts as a dropped connection; idling delivers its
        // callback on the main thread.
        streamView().getEngine().stop();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(stream.isFinishing());
    }
}
