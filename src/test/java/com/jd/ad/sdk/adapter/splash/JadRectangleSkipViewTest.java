package com.jd.ad.sdk.adapter.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class JadRectangleSkipViewTest {
    private View finished;
    private View clicked;

    private final JadRectangleSkipView.SkipListener listener = new JadRectangleSkipView.SkipListener() {
        @Override
        public void onClick(View view) {
            clicked = view;
        }

        @Override
        public void onFinish(View view) {
            finished = view;
        }
    };

    /** The countdown posts to the view, so the view is shown in an activity's window. */
    private JadRectangleSkipView shownView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JadRectangleSkipView view = new JadRectangleSkipView(activity);
        activity.setContentView(view);
        return view;
    }

    @Test
    public void countsDownOncePerSecondThenFinishes() {
        JadRectangleSkipView view = shownView();
        view.setup(2, listener);
        view.start();
        // Idling without moving the clock runs only the first tick posted by start, which shows
        // the full count.
        ShadowLooper.idleMainLooper();
        assertEquals("跳过 2", view.getText().toString());
        // Each second of looper time is one tick: 2, then 1, then 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("跳过 1", view.getText().toString());
        // Finish is reported only when the count reaches 0, not before.
        assertNull(finished);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("跳过 0", view.getText().toString());
        assertSame(view, finished);

        // The click still reaches the listener after the countdown has finished.
        view.performClick();
        assertSame(view, clicked);
    }

    @Test
    public void countOutOfRangeStartsFromFive() {
        JadRectangleSkipView view = shownView();
        // A count of 31 lies outside the accepted range, so the view falls back to 5.
        view.setup(31, listener);
        view.start();
        ShadowLooper.idleMainLooper();
        assertEquals("跳过 5", view.getText().toString());
    }
}
