/*
 * Shows a skip label on a text view that counts down once per second and reports clicks and the
 * end of the countdown through a SkipListener. Call setup or setTotalCount first to store the
 * count and listener and wire clicks, then start, which posts tickRunnable. Each tick updates the
 * text and either reposts itself or calls onFinish.
 */
package com.jd.ad.sdk.adapter.splash;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class JadRectangleSkipView extends TextView {
    /**
     * 回调接口
     */
    public interface SkipListener {
        /**
         * 点击回调
         */
        void onClick(View view);

        /**
         * 倒计时完成回调
         */
        void onFinish(View view);
    }
    /**
     * 倒计时数量
     */
    public int count;
    /**
     * 回调
     */
    public SkipListener listener;
    public JadRectangleSkipView(Context context) {
        super(context);
    }

    public JadRectangleSkipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JadRectangleSkipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JadRectangleSkipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * 开始倒计时，数量不在 1~30 之间时使用 5
     */
    public void start() {
        // Any count of zero or less, or above 30, is replaced, so calling start without setup
        // still counts from 5.
        if (count < 1 || count > 30) {
            this.count = 5;
        }
        // The first tick runs from the view's message queue, not inside start(); a running
        // countdown's pending tick is dropped first.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }
    /**
     * 以默认倒计时数量 5 设置回调
     */
    public void setTotalCount(@NonNull SkipListener listener) {
        setup(5, listener);
    }
    /**
     * 设置倒计时数量和回调
     */
    public void setup(int count, @NonNull SkipListener listener) {
        this.count = count;
        this.listener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener assigned later
                // is the one called, and a null listener makes clicks do nothing.
                if (JadRectangleSkipView.this.listener != null) {
                    JadRectangleSkipView.this.listener.onClick(v);
                }
            }
        });
    }
    /**
     * 倒计时任务
     */
    public Runnable tickRunnable = new Runnable() {
        public void run() {
            // The text shows count before it is decremented, so from 5 the label reads 5, 4, 3, 2,
            // 1, 0.
            setText(String.format(Locale.getDefault(), "跳过 %d", count--));
            // After showing 0, count is -1, so onFinish fires on that same tick with no further
            // delay.
            if (count < 0) {
                if (listener != null) {
                    listener.onFinish(JadRectangleSkipView.this);
                }
            } else {
                // Each repost adds one second, so a count of 5 reaches onFinish about five seconds
                // after the first tick.
                postDelayed(tickRunnable, 1000);
            }
        }
    };
}
