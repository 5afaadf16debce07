package com.ixdevel.yunwx.activity;

import static com.valdera.jz.Launch.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevel.yunwx.R;
import com.ixdevel.yunwx.dialog.VerifyCodeDialog;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WxLoginActivityTest {

    private PhoneBackend backend;
    private ActivityController<WxLoginActivity> controller;

    @Before
    public void startBackend() throws Exception {
        backend = Launch.backend();
    }

    @After
    public void stop() {
        // A destroyed screen schedules no further polls.
        if (controller != null) {
            controller.destroy();
        }
        backend.stop();
    }

    /** Starts the program and the login screen the launcher opens. */
    private WxLoginActivity startLogin() {
        controller = Robolectric.buildActivity(WxLoginActivity.class, Launch.launcher()).setup();
        return controller.get();
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Any colour will do; the assertions check only the size.
        bitmap.eraseColor(0xFF336699);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static boolean shown(WxLoginActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The text of the last toast; utilcode shows it in its own view. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown, so equals() checks inside runUntil stay false and
        // don't throw.
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static int imageWidth(ImageView view) {
        // Returns 0 while there is no image, and assumes any image is a BitmapDrawable.
        return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void state1ShowsTheQrCodeOnceItsImageLoaded() {
        backend.state = 1;
        backend.qrCode = png(60, 40);
        WxLoginActivity activity = startLogin();
        ImageView qrCode = activity.findViewById(R.id.im_qrcode);
        // The image loads after the layout shows, so the test waits for the drawable itself.
        runUntil(() -> qrCode.getDrawable() != null);

        assertTrue(shown(activity, R.id.ll_qrcode_login));
        assertEquals(60, imageWidth(qrCode));
    }

    @Test
    public void aQrImageThatFailsOrCannotBeReadIsAskedForAgain() {
        backend.state = 1;
        // These bytes don't decode as an image, and each failure must lead to another poll; the
        // test waits for two.
        backend.qrCode = "not an image".getBytes();
        WxLoginActivity activity = startLogin();
        runUntil(() -> backend.polls.size() >= 2);
        // With no image bytes the fetch fails; two more polls show the screen keeps asking.
        backend.qrCode = null;
        int polls = backend.polls.size();
        runUntil(() -> backend.polls.size() >= polls + 2);
        backend.qrCode = png(60, 40);
        ImageView qrCode = activity.findViewById(R.id.im_qrcode);
        runUntil(() -> qrCode.getDrawable() != null);

        assertEquals(60, imageWidth(qrCode));
    }

    @Test
    public void state3ShowsTheConfirmLayout() {
        backend.state = 3;
        WxLoginActivity activity = startLogin();
        runUntil(() -> shown(activity, R.id.ll_login_confirm));

        assertFalse(shown(activity, R.id.ll_loading));
    }

    @Test
    public void aTapOnTheOneTapScreenshotSendsItsBitmapCoordinatesAndPollingGoesOnOnce() throws Exception {
        backend.state = 4;
        // NO_WRAP gives one Base64 line with no line breaks.
        backend.screenshot = Base64.encodeToString(png(100, 200), Base64.NO_WRAP);
        WxLoginActivity activity = startLogin();
        runUntil(() -> shown(activity, R.id.ll_quick_login));

        // The middle of the view is the middle of the screenshot, whatever its scale.
        View view = activity.findViewById(R.id.bitmapQuickLogin);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        runUntil(() -> !backend.taps.isEmpty());

        // The 100x200 screenshot's middle is (50, 100); the 0.5 tolerance covers rounding when the
        // view scales it.
        assertArrayEquals(new float[]{50, 100}, backend.taps.get(0), 0.5f);

        // The poll after the tap takes the place of the one state 4 scheduled: when the state
        // changes to one that stops polling, only one poll sees it.
        int polls = backend.polls.size();
        // Lets four polls run after the tap before the state changes, so a second poll chain would
        // be running by then.
        runUntil(() -> backend.polls.size() >= polls + 4);
        backend.state = 7;
        runUntil(() -> backend.polls.contains(7));
        // Moves past any scheduled poll delay, then gives a poll's request time to reach the
        // backend, twice over for a poll scheduled by the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        // A second poll chain would have sent more than one poll that saw state 7.
        assertEquals(1, backend.polls.stream().filter(state -> state == 7).count());
    }

    @Test
    public void state8ClosesTheStreamAndShowsTheLoadingLayout() {
        backend.state = 3;
        WxLoginActivity activity = startLogin();
        runUntil(() -> shown(activity, R.id.ll_login_confirm));
        activity.findViewById(R.id.tv_connect_yun).performClick();
        StreamViewActivity stream = Robolectric.buildActivity(StreamViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        backend.state = 8;
        runUntil(() -> shown(activity, R.id.ll_loading));

        assertTrue(stream.isFinishing());
        assertFalse(shown(activity, R.id.ll_login_confirm));
    }

    @Test
    public void state9ShowsTheScreenshotToVerifyTheDevice() {
        backend.state = 9;
        backend.screenshot = Base64.encodeToString(png(30, 30), Base64.NO_WRAP);
        WxLoginActivity activity = startLogin();
        runUntil(() -> shown(activity, R.id.ll_login_anomaly));

        assertTrue(shown(activity, R.id.ll_qrcode_login));
        assertEquals(30, imageWidth(activity.findViewById(R.id.im_qrcode)));
        assertEquals("请连接设备进行操作验证！", toastText());
    }

    @Test
    public void anUnknownStateStopsPolling() throws Exception {
        backend.state = 7;
        startLogin();
        // State 7 gets exactly one poll; a later poll would show it is still polling.
        runUntil(() -> backend.polls.size() == 1);
        // Time for a scheduled poll to be sent and reach the backend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        assertEquals(1, backend.polls.size());
    }

    @Test
    public void theSmsCodeIsSubmittedAndPollingResumesAfterTheDialogCloses() {
        backend.state = 5;
        WxLoginActivity activity = startLogin();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof VerifyCodeDialog);
        VerifyCodeDialog dialog = (VerifyCodeDialog) ShadowDialog.getLatestDialog();
        // Set before the code is submitted, so the poll that resumes after the dialog closes leads
        // to the loading layout.
        backend.state = 8;
        ((EditText) dialog.findViewById(R.id.et_code)).setText("123456");
        dialog.findViewById(R.id.tv_commit).performClick();

        // The dialog closes and the verifying layout shows straight after the click, before any
        // poll returns.
        assertFalse(dialog.isShowing());
        assertTrue(shown(activity, R.id.ll_verifying));
        runUntil(() -> shown(activity, R.id.ll_loading));
        assertEquals("123456", backend.codes.get(0));
    }

    @Test
    public void switchAccountAsksTheBackendAndSaysSo() {
        backend.state = 3;
        WxLoginActivity activity = startLogin();
        activity.findViewById(R.id.tv_change_account).performClick();
        // The screen only reports success after the backend answers; the backend then resets its
        // state to 1.
        runUntil(() -> "操作成功".equals(toastText()));

        assertEquals(1, backend.state);
    }

    @Test
    public void theLoginAddressWarningShowsWhenTheProxyIsNotNormal() {
        backend.state = 7;
        backend.proxyNormal = false;
        WxLoginActivity activity = startLogin();
        runUntil(() -> shown(activity, R.id.rl_login_address));

        assertTrue(shown(activity, R.id.ll_login_address));
    }

    @Test
    public void theAnomalyHintShowsAfter30Seconds() {
        backend.state = 7;
        WxLoginActivity activity = startLogin();
        // State 7 stops polling after one poll, so only the hint's timer is left running; 29
        // seconds must not show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(shown(activity, R.id.ll_login_anomaly));

        // The 30th second shows the hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(activity, R.id.ll_login_anomaly));
    }

    @Test
    public void state6WithWindowState2OpensTheContactPage() {
        backend.state = 6;
        backend.windowState = 2;
        WxLoginActivity activity = startLogin();
        // The screen finishes itself after starting the contact page.
        runUntil(activity::isFinishing);

        assertEquals(ContactActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Position 64 may reach the backend after the screen has finished, so the test waits for
        // it separately.
        runUntil(() -> backend.positions.contains(64));
    }

    @Test
    public void aFailedPollClosesTheScreenWithTheError() {
        // With a failure set, each poll fails with this message whatever the state, and the screen
        // shows it in a toast and closes.
        backend.failure = "云手机离线";
        WxLoginActivity activity = startLogin();
        runUntil(activity::isFinishing);

        assertEquals("云手机离线", toastText());
    }
}
