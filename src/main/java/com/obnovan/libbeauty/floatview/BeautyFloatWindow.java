/*
 * Shows the beauty settings panel as a system overlay window, kept as one instance for the whole
 * process. getDraggableFloatWindow first fills the static WindowManager and LayoutParams, then
 * runs the constructor, which creates the static BeautyFloatView. show, hide and dismiss then
 * attach or remove that view through the window manager. All state lives in static fields shared
 * by every caller. The setter and bindData methods forward to the view only while it exists.
 */
package com.obnovan.libbeauty.floatview;

import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
import static android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libxx.BeautyModel;

import java.util.List;

public class BeautyFloatWindow {
    private static final String TAG = "BeautyFloatWindow";
    /**
     * Static so the static attach and detach helpers can reach it without an instance; dismiss
     * clears it.
     */
    private static BeautyFloatView mDraggableFloatView;

    private Context mContext;

    // UI相关变量
    private static WindowManager mWindowManager;
    /**
     * Built once by initDraggableFloatViewWindow and reused by every show.
     */
    private static WindowManager.LayoutParams mParams;
    private static BeautyFloatWindow mDraggableFloatWindow;

    // 必要参数的构造函数
    public BeautyFloatWindow(Context context, BeautyModel beautyModel) {
        // The application context, as the window manager's: the singleton and its static view
        // outlive the caller, so they must not hold an activity.
        mContext = context.getApplicationContext();
        initDraggableFloatView(mContext, beautyModel);
    }

    /**
     * Double-checked creation: the context and model of the first call are used. Later calls
     * return the same instance and ignore their arguments until dismiss clears it.
     */
    public static BeautyFloatWindow getDraggableFloatWindow(Context context, BeautyModel beautyModel) {
        if (mDraggableFloatWindow == null) {
            synchronized (BeautyFloatWindow.class) {
                if (mDraggableFloatWindow == null) {
                    // Runs before the constructor so that mWindowManager and mParams are ready by
                    // the time show is called.
                    initDraggableFloatViewWindow(context);
                    mDraggableFloatWindow = new BeautyFloatWindow(context, beautyModel);
                }
            }
        }

        return mDraggableFloatWindow;
    }

    public void show() {
        attachFloatViewToWindow();
    }

    public void dismiss() {
        detachFloatViewFromWindow();
        // Clearing both statics lets the next getDraggableFloatWindow build a fresh view and
        // instance. Calling show on this old instance afterwards throws IllegalStateException,
        // since the view is null.
        mDraggableFloatView = null;
        mDraggableFloatWindow = null;
    }

    /**
     * The view and instance are kept, so a later show puts the same panel back with its bound
     * data.
     */
    public void hide() {
        detachFloatViewFromWindow();
    }

    /* 附加FloatView到windows上 */
    private static void attachFloatViewToWindow() {
        if (mDraggableFloatView == null) {
            throw new IllegalStateException("DraggableFloatView can not be null");
        }

        if (mParams == null) {
            throw new IllegalStateException("WindowManager.LayoutParams can not be null");
        }
        try {
            // Tries an update first. If the view is attached, this only reapplies the params. If
            // not, the window manager throws IllegalArgumentException and the view is added
            // instead, so show works both the first time and after hide.
            mWindowManager.updateViewLayout(mDraggableFloatView, mParams);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getMessage());
            mWindowManager.addView(mDraggableFloatView, mParams);
        }
    }

    /* 从 windows上移除FloatView */
    private static void detachFloatViewFromWindow() {
        try {
            // A failed removal, for example of a view that is not attached, is only printed. This
            // lets hide and dismiss be called more than once.
            mWindowManager.removeViewImmediate(mDraggableFloatView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initDraggableFloatViewWindow(Context context) {
        //noinspection ResourceType
        mWindowManager = (WindowManager) context.getApplicationContext().
                getSystemService(Context.WINDOW_SERVICE);

        mParams = new WindowManager.LayoutParams();
        mParams.packageName = context.getPackageName();
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Not focusable and not touch-modal: touches outside the panel reach the windows behind
        // it, and key input stays with the window underneath.
        mParams.flags = FLAG_LAYOUT_INSET_DECOR
                | FLAG_LAYOUT_IN_SCREEN
                | FLAG_NOT_TOUCH_MODAL
                | FLAG_NOT_FOCUSABLE;

        // From Android O on, apps must use TYPE_APPLICATION_OVERLAY to draw over other apps; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Combined with full width, wrap-content height and zero offsets, this pins the panel
        // along the bottom edge of the screen.
        mParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        mParams.x = 0;
        mParams.y = 0;

        // A 32-bit format with alpha, so transparent parts of the layout show what lies beneath.
        mParams.format = PixelFormat.RGBA_8888;
    }

    private void initDraggableFloatView(Context context, BeautyModel beautyModel) {
        mDraggableFloatView = new BeautyFloatView(context, beautyModel);
    }

    public void setBeautyModel(@NonNull BeautyModel beautyModel) {
        // Forwards only while a view exists; after dismiss these calls do nothing.
        if (mDraggableFloatView != null) {
            mDraggableFloatView.setBeautyModel(beautyModel);
        }
    }

    public void bindData(IClickEventCallback clickEventCallback) {
        if (mDraggableFloatView != null)
            mDraggableFloatView.bindData(clickEventCallback);
    }

    public void bindData(XBeautListInfo beautifyList, XPropInfo propInfo) {
        if (mDraggableFloatView != null)
            mDraggableFloatView.bindData(beautifyList, propInfo);
    }

    public void bindData(List<SDkMenuInfo> beautyDatas) {
        if (mDraggableFloatView != null)
            mDraggableFloatView.bindData(beautyDatas);
    }


}
