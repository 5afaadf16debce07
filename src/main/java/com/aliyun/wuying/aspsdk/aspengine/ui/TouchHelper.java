package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.view.HapticFeedbackConstants;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IDeviceChangeListener;

/**
 * Touch handling of a stream view beside plain touch events: haptic feedback on touch, and in
 * mouse mode a single finger working as the left mouse button at the point it touches.
 */
class TouchHelper {
    private final StreamView streamView;
    private IASPEngine engine = null;
    private boolean touchFeedbackEnabled = false;
    private boolean mouseMode = false;
    // Set while mouse mode holds the left button down on the engine.
    private boolean buttonDown = false;
    private float lastX = 0;
    private float lastY = 0;
    private IDeviceChangeListener deviceChangeListener = null;

    /**
     * The GL cursor overlay is a view of its own (GlCursorView), so the flag asks nothing of the
     * touch handling.
     */
    TouchHelper(StreamView streamView, boolean enableGlCursor) {
        this.streamView = streamView;
    }

    void setEngine(IASPEngine engine) {
        this.engine = engine;
    }

    void enableTouchFeedback(boolean enabled) {
        touchFeedbackEnabled = enabled;
    }

    void enableMouseMode(boolean enabled) {
        // Turning mouse mode off first lets go of a held button, so it does not stay pressed on
        // the remote side.
        if (!enabled) {
            releaseButton();
        }
        mouseMode = enabled;
    }

    void setDeviceChangeListener(IDeviceChangeListener listener) {
        deviceChangeListener = listener;
    }

    /**
     * Returns true when the event was sent as mouse input; single-finger touchscreen events in
     * mouse mode are. Everything else is left to the caller.
     */
    boolean handleMotionEvent(MotionEvent event) {
        if (!event.isFromSource(InputDevice.SOURCE_TOUCHSCREEN)) {
            return false;
        }
        // Feedback comes on every touchscreen down, whether or not mouse mode is on.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchFeedbackEnabled) {
            streamView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        // Multi-finger events go to the caller as plain touch. A button pressed earlier stays held
        // until a later single-pointer up or cancel, a pause, a focus loss or release.
        if (!mouseMode || engine == null || event.getPointerCount() > 1) {
            return false;
        }
        // Kept so that a later release is sent where the finger last was.
        lastX = event.getX();
        lastY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                buttonDown = true;
                // The fifth argument is the button that changed; the sixth is the set of buttons
                // now held.
                engine.sendMouseEvent(lastX, lastY, 0, 0, MotionEvent.ACTION_DOWN,
                        MotionEvent.BUTTON_PRIMARY, MotionEvent.BUTTON_PRIMARY);
                break;
            case MotionEvent.ACTION_MOVE:
                engine.sendMouseEvent(lastX, lastY, 0, 0, MotionEvent.ACTION_MOVE,
                        0, buttonDown ? MotionEvent.BUTTON_PRIMARY : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseButton();
                break;
            default:
                break;
        }
        // True for every single-finger event in mouse mode, including pointer actions that are not
        // forwarded.
        return true;
    }

    /**
     * The up event may never arrive after a pause or focus loss, so the button is let go here.
     */
    void onHostPause() {
        releaseButton();
    }

    /**
     * A pause releases the button, so there is nothing to take up again.
     */
    void onHostResume() {
    }

    void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            releaseButton();
        }
    }

    void release() {
        releaseButton();
    }

    // Lets go of a held button, so it does not stay pressed on the remote side.
    private void releaseButton() {
        if (buttonDown && engine != null) {
            engine.sendMouseEvent(lastX, lastY, 0, 0, MotionEvent.ACTION_UP,
                    MotionEvent.BUTTON_PRIMARY, 0);
        }
        buttonDown = false;
    }
}
