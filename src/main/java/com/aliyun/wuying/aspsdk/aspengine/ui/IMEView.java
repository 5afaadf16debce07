/*
 * A hidden, transparent EditText that stands in for the remote session's text input. The engine
 * calls the IIMEListener callbacks to report focus, password mode and caret position, and the view
 * then shows or hides the soft keyboard and moves itself to that position. Key events and editor
 * actions go through dispatchToEngine to the engine and, when one is set, to the GroupController.
 * A global layout listener works out whether the keyboard is up, reports each change and shifts
 * the root view so the caret stays visible. Until setEngine supplies an engine, dispatchToEngine
 * sends nothing and returns false.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import androidx.annotation.Nullable;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.wuying.aspsdk.aspengine.IASPEngine;
import com.aliyun.wuying.aspsdk.aspengine.IIMEListener;
import com.aliyun.wuying.aspsdk.utils.AspLog;
import com.aliyun.wuying.aspsdk.utils.DeviceUtils;

import java.util.List;

class IMEView extends EditText implements IIMEListener {
    private final static String TAG = "IMEView";

    private InputMethodManager inputMethodManager = null;
    private IASPEngine engine = null;
    /**
     * Event time of the previous ACTION_UP seen by handleDoubleClick; 0 means no tap yet.
     */
    private long lastTouchTime;
    /**
     * Mirror of the remote focus state, written only inside the runnable posted by
     * onImeFocusUpdate; it gates keyboard showing and the root-view shift.
     */
    private boolean imeFocused = false;
    private boolean softKeyboardForbidden = false;
    /**
     * Pixels added to the measured keyboard height in applyTranslation, read on the next layout
     * pass.
     */
    private int extraHeight = 0;
    private IIMEListener imeListener = null;
    /**
     * Stays -1 until the first checkImeStatus, which stores the bottom margin seen then as the
     * keyboard-hidden baseline.
     */
    private int baseScreenHeight = -1;
    /**
     * -1 unknown, 0 hidden, 1 shown; starting at -1 makes the first layout with an engine report
     * its status even when it is 0.
     */
    private int imeStatus = -1;
    /**
     * Only the Y offset from setPointOffset is kept; a value above 0 moves the point
     * applyTranslation keeps above the keyboard.
     */
    private int pointOffset = -1;
    /**
     * Built once and reused by every later onCreateInputConnection call.
     */
    private ImeInputConnection inputConnection = null;
    // 是否应该在获得焦点后立即主动请求显示输入法
    private boolean shouldProactivelyShowIME = true;
    /**
     * Key code of a Ctrl key awaiting its automatic release; 0 means none.
     */
    private int pendingCtrlKeyCode = 0;
    /**
     * Shared timestamp: the synthetic Shift up in dispatchToEngine reuses the time set by the last
     * Shift down or editor action.
     */
    private long lastEventTime = 0;
    /**
     * Set to null by release and rebuilt on the main looper by setEngine.
     */
    private Handler handler = new Handler();

    private GroupController groupController = null;

    /**
     * Runs 300 ms after a Ctrl down unless a real Ctrl up cancels it first, then sends an up with
     * the same key code so the remote side does not keep Ctrl held.
     */
    private Runnable ctrlReleaseTask = new Runnable() {
        @Override
        public void run() {
            if (pendingCtrlKeyCode != 0) {
                // 自动发送CTRL抬起事件
                long currentTime = SystemClock.uptimeMillis();
                KeyEvent upEvent = new KeyEvent(currentTime, currentTime,
                        KeyEvent.ACTION_UP, pendingCtrlKeyCode, 0);
                dispatchToEngine(upEvent);
                pendingCtrlKeyCode = 0;
                Log.d(TAG, "Auto-sent CTRL UP event");
            }
        }
    };

    public IMEView(Context context) {
        super(context);
        init(context);
    }

    /**
     * On the main thread it acts at once; from other threads it posts, because visibility and IMM
     * calls belong on the UI thread.
     */
    public void hideSoftKeyboard() {
        AspLog.i(TAG, "hideSoftKeyboard");
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setVisibility(GONE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                    inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d(TAG," dispatchKeyEvent "+ event.toString());
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Text is cleared so the editor starts empty. The view is made visible before requestFocus,
     * since a GONE view cannot take focus, and it is focused before showSoftInput, which acts for
     * the focused view.
     */
    public void showSoftKeyboard() {
        AspLog.i(TAG, "showSoftKeyboard");
        if (softKeyboardForbidden) {
            AspLog.i(TAG, "forbidSoftKeyboard");
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            setText("");
            setVisibility(VISIBLE);
            requestFocus();
            inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setText("");
                    setVisibility(VISIBLE);
                    requestFocus();
                    inputMethodManager.showSoftInput(IMEView.this, InputMethodManager.SHOW_FORCED);
                }
            });
        }
    }

    /**
     * Later calls return the wrapper built around the first base connection and only reapply the
     * group controller; a null base connection is returned as is.
     */
    @Nullable
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);

        if (null != connection) {
            if (null == inputConnection) {
                inputConnection = new ImeInputConnection(this, engine, connection, true);
            }

            if (groupController != null) {
                inputConnection.setGroupController(groupController);
            }
            return inputConnection;
        }

        return connection;
    }

    /**
     * The work is posted so it runs on the view's thread whatever thread the engine calls from.
     * The input type is set before showing so the keyboard opens in password or plain text mode.
     */
    @Override
    public void onImeFocusUpdate(boolean focus, boolean isPassword) {
        post(new Runnable() {
            @Override
            public void run() {
                imeFocused = focus;
                AspLog.i(TAG, "onImeFocusUpdate " + focus + ", is password: " + isPassword);
                if (imeListener != null) {
                    imeListener.onImeFocusUpdate(focus, isPassword);
                }

                if (focus) {
                    if (isPassword) {
                        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        setInputType(InputType.TYPE_CLASS_TEXT);
                    }

                    if (shouldProactivelyShowIME) {
                        showSoftKeyboard();
                    }
                } else {
                    hideSoftKeyboard();
                }
            }
        });
    }

    /**
     * After moving to the caret, an unfocused view or an already-shown keyboard only needs the
     * root shift recomputed; a focused view with the keyboard down asks for the keyboard instead.
     */
    @Override
    public void onImeLocationUpdate(int x, int y) {
        post(new Runnable() {
            @Override
            public void run() {
                AspLog.i(TAG, "onImeLocationUpdate " + x + " " + y);
                setX(x);
                setY(y);

                if (!imeFocused || isSoftKeyboardShown()) {
                    applyTranslation();
                } else if (shouldProactivelyShowIME) {
                    showSoftKeyboard();
                }

                if (imeListener != null) {
                    imeListener.onImeLocationUpdate(x, y);
                }
            }
        });
    }

    public IMEView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Example: the first pass sees a bottom margin of 0, so the baseline is 0; a later margin of
     * 800 gives status 1, which is sent once to the engine and group controller until it changes.
     */
    private void checkImeStatus() {
        Rect localRect = new Rect();
        getWindowVisibleDisplayFrame(localRect);
        View rootView = getRootView();
        int bottomMargin = rootView.getHeight() - localRect.bottom;
        if (baseScreenHeight < 0) {
            baseScreenHeight = bottomMargin;
        }

        int currentImeStatus = 0;
        if (engine != null) {
            if (bottomMargin > baseScreenHeight) {
                currentImeStatus = 1;
            } else {
                currentImeStatus = 0;
            }

            if (imeStatus != currentImeStatus) {
                AspLog.d(TAG, "onGlobalLayoutListener imeStatus " + currentImeStatus);
                imeStatus = currentImeStatus;
                engine.setImeStatus(currentImeStatus);
                if (groupController != null) {
                    groupController.setImeStatus(currentImeStatus);
                }
            }
        } else {
            // Without an engine the status is forced to 0, so applyTranslation then resets the
            // root view.
            imeStatus = 0;
        }

        // Called on every layout pass, so the shift follows keyboard resizes and caret moves.
        applyTranslation();
    }

    /**
     * Example: screen 2000, visible bottom 1200, so keypad 800 with field extraHeight 0; getY 1500
     * gives a margin of min(500, 80) = 80; the limit is 2000 - 880 = 1120, so translationY is
     * -(1500 - 1120) = -380.
     */
    private void applyTranslation() {
        float translationY = 0;

        String msg;
        // With no focus or no keyboard, the root view goes back to its normal position.
        if (!imeFocused || imeStatus <= 0) {
            msg = "OnGlobalLayout focus:" + imeFocused + ", setTranslationY: 0";
            AspLog.i(TAG, msg);
            View rootView = getRootView();
            rootView.setTranslationY(translationY);
            return;
        }

        Rect borderRect = new Rect();
        getWindowVisibleDisplayFrame(borderRect);
        int screenHeight = getRootView().getHeight();
        int keypadHeight = screenHeight - borderRect.bottom;
        keypadHeight += extraHeight;
        // This local value hides the field of the same name: a 4% screen margin, capped at the
        // distance from the view to the screen bottom.
        int extraHeight = Math.min((int)(screenHeight - getY()), (int)(screenHeight * 0.04));
        int pointY = 0;
        // Example: screen 2000 and pointOffset 1600 give pointY 200, added to getY when testing
        // against the keyboard top.
        if (pointOffset > 0) {
            pointY = (screenHeight - pointOffset) / 2;
        }

        if (getY() + pointY > screenHeight - (keypadHeight + extraHeight)) {
            translationY = -(getY() + pointY - (screenHeight - keypadHeight - extraHeight));
        }

        msg = "ime view translation pointY:" + getY()
                + ", pointOffset: " + pointY
                + ", screenHeight: " + screenHeight
                + ", keypadHeight: " + keypadHeight
                + ", extraHeight: " + extraHeight
                + ", translationY: " + translationY;
        AspLog.i(TAG, msg);

        getRootView().setTranslationY(translationY);
    }

    /**
     * Both -1 and 0 count as hidden.
     */
    public boolean isSoftKeyboardShown() {
        AspLog.i(TAG, "isSoftKeyBoardDisplay: " + imeStatus);
        return imeStatus > 0;
    }

    public void clearImeListener() {
        imeListener = null;
    }

    public IMEView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置是否应该在获得焦点后立即主动请求显示输入法
     *
     * @param shouldProactivelyShowIME 是否主动显示输入法
     */
    public void setProactivelyShowIME(boolean shouldProactivelyShowIME) {
        AspLog.i(TAG, "shouldProactivelyShowIME: " + shouldProactivelyShowIME);
        this.shouldProactivelyShowIME = shouldProactivelyShowIME;
    }

    /**
     * Unregisters from the engine and drops it, so the layout listener sends it no IME status,
     * hides the keyboard, stops the settings observer and cancels the pending Ctrl release. The
     * handler stays null until setEngine hands the view an engine again.
     */
    public void release() {
        setEngine(null);
        inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
        
        // 注销输入法设置监听
        if (settingsObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        }
        
        // 清理Handler消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setExtraHeight(int height) {
        extraHeight = height;
    }

    /**
     * offsetX is not stored.
     */
    public void setPointOffset(int offsetX, int offsetY) {
        this.pointOffset = offsetY;
    }

    /**
     * The view starts GONE. IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening a full-screen
     * editor in landscape, and the transparent background and hidden cursor keep the view out of
     * sight.
     */
    private void init(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setVisibility(IMEView.GONE);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setBackgroundColor(Color.TRANSPARENT);
        setTextColor(Color.BLACK);
        setCursorVisible(false);
        setClickable(false);
        setEms(10);

        // Layout passes include the window resizes caused by the keyboard opening or closing,
        // which is what checkImeStatus measures.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> checkImeStatus());

        // Every editor action is consumed and replaced by an Enter down and up with the same
        // timestamp, so the remote side receives Enter instead of the local action.
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AspLog.d(TAG," onEditorAction "+  actionId);
                if (event != null) {
                    AspLog.d(TAG," onEditorAction  event "+ event.toString());
                }

                lastEventTime = SystemClock.uptimeMillis();
                KeyEvent enterDown = new KeyEvent(lastEventTime, lastEventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0);
                dispatchToEngine(enterDown);

                KeyEvent enterUp = new KeyEvent(lastEventTime, lastEventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0);
                dispatchToEngine(enterUp);
                return true;
            }
        });

        // Watches all secure settings and their descendants, so switching the default input method
        // refreshes the cached label.
        settingsObserver = new InputMethodObserver(new Handler(), context);
        context.getContentResolver().registerContentObserver(Settings.Secure.CONTENT_URI, true, settingsObserver);


        // 设置KeyListener处理键盘事件
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(TAG," onKey "+ event.toString());

                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                        || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                        || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
                    return false;
                } else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT) {
                    boolean result = dispatchToEngine(event);
                    if (result) {
                        handleCtrlKey(keyCode, event);
                    }
                    return result;
                } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                    // 不处理shift的情况
                    return false;
                }

                // 搜狗输入法下：字母键和数字键直接消费，不发送到引擎
                if ((Character.isLetter(event.getUnicodeChar()) || isDigitKey(event)) && settingsObserver.matchesInputMethod("搜狗", "sogou")) {
                    return true;
                }

                return dispatchToEngine(event);
            }
        });
    }

    private InputMethodObserver settingsObserver;

    /**
     * Caches the label of the current default input method so onKey can test it on each key
     * without a lookup.
     */
    public class InputMethodObserver extends ContentObserver {
        private String inputMethodLabel;
        private Context context;

        public InputMethodObserver(Handler handler, Context context) {
            super(handler);
            this.context = context;
            updateInputMethodLabel(); // 初始化输入法名称
        }

        /**
         * If no enabled input method has the default id, the label keeps its previous value, which
         * is null before any match.
         */
        private void updateInputMethodLabel() {
            String defaultIme = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.DEFAULT_INPUT_METHOD);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> enabledImeList = imm.getEnabledInputMethodList();
            for (InputMethodInfo ime : enabledImeList) {
                if (ime.getId().equals(defaultIme)) {
                    inputMethodLabel = ime.loadLabel(context.getPackageManager()).toString();
                    Log.d(TAG, "Processing key for input method: " + inputMethodLabel);
                    break;
                }
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 当输入法设置变化时更新输入法名称
            updateInputMethodLabel();
        }

        /**
         * input1 is matched case-sensitively and input2 against the lower-cased label, so input2
         * must be lowercase: a label such as "Example Keyboard" matches "example".
         */
        public boolean matchesInputMethod(String input1, String input2) {
            if(inputMethodLabel == null) return false;

            return inputMethodLabel.contains(input1) || inputMethodLabel.toLowerCase().contains(input2);
        }
    }


    /**
     * Only ACTION_UP counts, and two ups less than 200 ms apart form a double click. Each up
     * becomes the new reference, so a third quick tap counts again.
     */
    public void handleDoubleClick(android.view.MotionEvent event) {
        if (event == null || event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }

        if (lastTouchTime != 0 && event.getEventTime() - lastTouchTime < 200) {
            AspLog.i(TAG, "It is a double click");
            if (imeFocused && shouldProactivelyShowIME) {
                showSoftKeyboard();
            }
        }

        lastTouchTime = event.getEventTime();
    }

    /**
     * Moves the IME listener from the old engine to the new one and updates any existing input
     * connection; after release it also makes the handler again. Setting the same engine again
     * does nothing.
     */
    public void setEngine(IASPEngine newEngine) {
        if (engine != newEngine) {
            if (engine != null) {
                engine.unregisterIMEListener(this);
            }

            engine = newEngine;
            if (inputConnection != null) {
                inputConnection.setEngine(newEngine);
            }

            if (engine != null) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                engine.registerIMEListener(this);
            }
        }
    }

    public void setImeListener(IIMEListener listener) {
        imeListener = listener;
    }

    public void setGroupController(GroupController controller) {
        groupController = controller;
        if (inputConnection != null) {
            inputConnection.setGroupController(controller);
        }
    }


    /**
     * Blocks only later showSoftKeyboard calls; a keyboard already shown stays up.
     */
    public void setSoftKeyboardForbidden(boolean forbid) {
        AspLog.i(TAG, "forbidSoftKeyboard: " + forbid);
        softKeyboardForbidden = forbid;
    }

    /**
     * The engine's result is returned; the group controller's result is ignored. When the
     * DeviceUtils check is true or Shift is not held, the event is sent unchanged.
     */
    private boolean dispatchToEngine(KeyEvent event) {
        if (engine!= null) {
            // 非小米设备且按住shift时，先补发shift按下/抬起事件
            if (DeviceUtils.isXiaomiDevice() || !event.isShiftPressed()) {
                boolean result = engine.sendKeyboardEvent(event);
                if (groupController != null) {
                    groupController.sendKeyboardEvent(event);
                }

                return result;
            } else {
                // A shifted down is preceded by a left Shift down and a shifted up by a left Shift
                // up, so each key is wrapped in its own Shift press.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    lastEventTime = SystemClock.uptimeMillis();
                    KeyEvent shiftDown = new KeyEvent(lastEventTime, lastEventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
                    engine.sendKeyboardEvent(shiftDown);
                    if (groupController != null) {
                        groupController.sendKeyboardEvent(shiftDown);
                    }
                } else {
                    KeyEvent shiftUp = new KeyEvent(lastEventTime, lastEventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT, 0);
                    engine.sendKeyboardEvent(shiftUp);
                    if (groupController != null) {
                        groupController.sendKeyboardEvent(shiftUp);
                    }
                }

                boolean result = engine.sendKeyboardEvent(event);
                if (groupController != null) {
                    groupController.sendKeyboardEvent(event);
                }

                return  result;
            }
        }

        return false;
    }

    /**
     * Only the top-row digit key codes count; numeric keypad keys do not.
     */
    private static boolean isDigitKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        return !event.isShiftPressed() && (keyCode == KeyEvent.KEYCODE_0 ||
                keyCode == KeyEvent.KEYCODE_1 ||
                keyCode == KeyEvent.KEYCODE_2 ||
                keyCode == KeyEvent.KEYCODE_3 ||
                keyCode == KeyEvent.KEYCODE_4 ||
                keyCode == KeyEvent.KEYCODE_5 ||
                keyCode == KeyEvent.KEYCODE_6 ||
                keyCode == KeyEvent.KEYCODE_7 ||
                keyCode == KeyEvent.KEYCODE_8 ||
                keyCode == KeyEvent.KEYCODE_9);
    }

    /**
     * Reached only after dispatchToEngine returned true, which needs an engine, so setEngine has
     * rebuilt the handler if release had cleared it. Each repeated down restarts the 300 ms timer,
     * so a held key keeps delaying the release.
     */
    private void handleCtrlKey(int keyCode, KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // CTRL键按下，设置自动抬起定时器
            handler.removeCallbacks(ctrlReleaseTask);
            pendingCtrlKeyCode = keyCode;
            
            // 设置300ms后自动发送CTRL抬起事件
            handler.postDelayed(ctrlReleaseTask, 300);
            Log.d(TAG, "CTRL DOWN detected, starting auto-release timer");
        } else if (action == KeyEvent.ACTION_UP) {
            // CTRL键抬起，取消自动抬起定时器
            pendingCtrlKeyCode = 0;
            handler.removeCallbacks(ctrlReleaseTask);
            Log.d(TAG, "CTRL UP received, canceling auto-release");
        }
    }
}
