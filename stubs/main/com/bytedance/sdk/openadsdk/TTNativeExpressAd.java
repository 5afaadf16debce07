// Stand-in for the ad network SDK com.bytedance.sdk.openadsdk (not published), which the adapters
// drive: one loaded ad. render() builds its view at the slot's accepted size (a plain placeholder
// with an ad label and a close button) on the main thread; the view reports its first show and
// each click to the interaction listener. Close picks "not interested" through the dislike
// callback, or dismisses the interstitial dialog, which the listener hears as a dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    static final int ERROR_RENDER = 3;
    /** The stand-in's ads open a page; 4 would be an app download. */
    private static final int INTERACTION_TYPE_PAGE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;
    private Dialog dialog;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity goes unused; the real SDK shows its dislike dialog over it.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * Ignores the listener, unlike the real SDK, which reports an app download ad's progress to
     * it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_PAGE;
    }

    public void render() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (slot.width <= 0 || slot.height <= 0) {
                listener.onRenderFail(null, "accepted size is empty", ERROR_RENDER);
                return;
            }
            view = buildView();
            listener.onRenderSuccess(view, slot.width, slot.height);
        });
    }

    /** Shows the rendered ad as a dialog over the activity. */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null || activity == null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            dialog = null;
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View buildView() {
        FrameLayout root = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText("广告");
        body.setGravity(Gravity.CENTER);
        body.setTextColor(Color.DKGRAY);
        body.setBackgroundColor(Color.LTGRAY);
        root.addView(body, new FrameLayout.LayoutParams(px(slot.width), px(slot.height)));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        root.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, getInteractionType());
            }
        });
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(v, getInteractionType());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return root;
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        } else if (dislikeCallback != null) {
            dislikeCallback.onSelected(0, "不感兴趣");
        }
    }

    private int px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
