package com.aliyun.wuying.aspsdk.aspengine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.aliyun.wuying.aspsdk.R;
import com.aliyun.wuying.aspsdk.aspengine.IResolutionUpdateListener;
import com.aliyun.wuying.aspsdk.aspengine.Tickets;
import com.aliyun.wuying.enginestub.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamViewTest {
    private final Tickets.Calls calls = new Tickets.Calls();
    private Activity activity;
    private StreamView streamView;
    private NativeEngine guest;
    private Bundle bundle;

    /** Hosted and started with a ticket, as StreamViewActivity does. */
    @Before
    public void startWithTicket() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        streamView = new StreamView(activity);
        activity.setContentView(streamView);
        streamView.setASPEngineListener(calls);
        bundle = new Bundle();
        bundle.putString(StreamView.CONFIG_DESKTOP_ID, "desktop-1");
        bundle.putString(StreamView.CONFIG_CONNECTION_TICKET, Tickets.ticket("gw.cloud.test", "443"));
        streamView.start(bundle);
        idle();
        guest = NativeEngine.of(streamView.getEngine());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
            coords[i].pressure = 1;
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void ticketStartConnectsAndStreams() {
        assertEquals(Arrays.asList("success", "session", "frame"), calls.calls);
        assertEquals("gw.cloud.test:443", guest.gateway);
    }

    @Test
    public void touchMouseAndKeysReachTheGuest() {
        streamView.findViewById(R.id.view_container).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        MotionEvent hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 30, 40, 0);
        hover.setSource(InputDevice.SOURCE_MOUSE);
        streamView.onGenericMotionEvent(hover);
        streamView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0, 1, 0));

        assertEquals(Arrays.asList("touch 1 10,20", "mouse move 30,40", "key 30 down"), guest.received);
    }

    @Test
    public void aTapSyncsTheImeStatus_aDragBackUpAndLeftDoesNot() {
        View container = streamView.findViewById(R.id.view_container);
        String layoutStatus = guest.settings.get("imeStatus");
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 10));
        assertEquals(layoutStatus, guest.settings.get("imeStatus"));

        container.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 310, 305));
        assertEquals("255", guest.settings.get("imeStatus"));
    }

    @Test
    public void guestInputFocusShowsTheKeyboard_committedTextReachesTheGuest() {
        guest.guestFocus(true, false);
        idle();
        IMEView imeView = streamView.findViewById(R.id.ime_view);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        assertEquals(View.VISIBLE, imeView.getVisibility());
        assertTrue(shadowOf(imm).isSoftInputVisible());
        imeView.onCreateInputConnection(new EditorInfo()).commitText("hello", 1);
        assertEquals("hello", guest.guestText.toString());
    }

    @Test
    public void clipboardSyncsBothWays() {
        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "from the phone"));
        idle();
        assertEquals("from the phone", guest.guestClipboard);

        guest.guestCopy("from the cloud");
        idle();
        assertEquals("from the cloud", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void stopThenStartAgain_clipboardKeyboardAndCtrlKeepWorking() {
        streamView.stop();
        streamView.start(bundle);
        idle();
        NativeEngine restarted = NativeEngine.of(streamView.getEngine());
        restarted.guestCopy("copied after the restart");
        restarted.guestFocus(true, false);
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        IMEView imeView = streamView.findViewById(R.id.ime_view);

        assertEquals("copied after the restart", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.VISIBLE, imeView.getVisibility());
        imeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Arrays.asList("key 29 down", "key 29 up"), restarted.received);
    }

    @Test
    public void pinchZoomsTheStream() {
        View container = streamView.findViewById(R.id.view_container);
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150));
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 90, 160, 160));
        container.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60, 190, 190));
        idle();

        assertTrue(container.getScaleX() > 1f);
        assertEquals(container.getScaleX(), container.getScaleY(), 0.001f);
    }

    @Test
    public void streamSettingsReachTheEngine() {
        List<String> resolutions = new ArrayList<>();
        StreamView.ASPEngineDelegate delegate = streamView.getASPEngineDelegate();
        delegate.registerResolutionUpdateListener(new IResolutionUpdateListener() {
            @Override
            public void onMonitorsDpiConfig(int monitorDpi, int monitorDensity) {
            }

            @Override
            public void onResolutionUpdate(int originalWidth, int originalHeight, int width, int height) {
                resolutions.add(width + "x" + height);
            }
        });
        delegate.setVideoProfile(1280, 720, 30, null);
        delegate.setToCustomPicture(90, -1);
        delegate.setGraphicsBitrate(4000);
        delegate.mute(true);
        idle();

        assertEquals(Arrays.asList("1280x720"), resolutions);
        assertEquals("1280x720@30", guest.settings.get("videoProfile"));
        assertEquals("custom 60,0,0", guest.settings.get("picture"));
        assertEquals("4000", guest.settings.get("bitrate"));
        assertEquals("true", guest.settings.get("mute"));
        // Quality first is asked for only with screen orientation change off.
        delegate.setToQualityFirst();
        assertEquals("smart", guest.settings.get("picture"));
    }
}
