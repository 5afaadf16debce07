package com.valdera.jz.floatview;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.elrozo.virtual.my.MeiYanManager;
import com.obnovan.libbeauty.inf.IFloat;
import com.valdera.billing.VipPurchase;
import com.valdera.jz.R;
import com.valdera.jz.core.MYDataReceiver;

import z2.FaceBeautyData;
import z2.FaceBeautyManager;
import z2.LightMakeupData;

/**
 * The beauty float shown over the app while its camera is in use: the VIP state, the beauty and
 * mirror switches of MeiYanManager, and one slider each for face beauty and light makeup. A
 * changed slider saves its setting and broadcasts _VA_MEIYAN_DATA with the setting's type.
 */
public class LineMYFloatView extends FrameLayout implements IFloat {
    private final WindowManager windowManager;
    /**
     * Main-thread handler for removeFloat, which may be called from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView tvVip;
    private final SeekBar sbFaceBeauty;
    private final SeekBar sbLightMakeup;
    private FaceBeautyData faceBeautyData;
    private LightMakeupData lightMakeupData;

    public LineMYFloatView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflate(context, R.layout.line_my_float_view, this);
        tvVip = findViewById(R.id.tv_vip);
        sbFaceBeauty = findViewById(R.id.sb_face_beauty);
        sbLightMakeup = findViewById(R.id.sb_light_makeup);
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags save and broadcast. setProgress in setBeautyModel also fires
                // this listener, with fromUser false.
                if (fromUser) {
                    // The intensity is progress divided by 100, so a progress of 35 gives 0.35.
                    onSettingChanged(seekBar, progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        sbFaceBeauty.setOnSeekBarChangeListener(listener);
        sbLightMakeup.setOnSeekBarChangeListener(listener);
        Switch swBeauty = findViewById(R.id.sw_beauty);
        // Any state of 1 or more shows as on. Turning the switch on always writes 1, whatever the
        // earlier value was.
        swBeauty.setChecked(MeiYanManager.INSTANCE.state >= 1);
        swBeauty.setOnCheckedChangeListener((button, checked) -> MeiYanManager.INSTANCE.state = checked ? 1 : 0);
        Switch swMirror = findViewById(R.id.sw_mirror);
        swMirror.setChecked(MeiYanManager.INSTANCE.isMirrorSwitch());
        swMirror.setOnCheckedChangeListener((button, checked) -> MeiYanManager.INSTANCE.setMirrorSwitch(checked));
        updateVipUi();
    }

    /**
     * Binds the sliders to FaceBeautyManager's settings; call after its setup.
     */
    public void setBeautyModel() {
        // FaceBeautyManager.setup must have run first. Before that the map is empty, get returns
        // null, and the lines below throw.
        faceBeautyData = (FaceBeautyData) FaceBeautyManager.getInstance().getFaceBeautyDataFactory().get(FaceBeautyData.class.getSimpleName());
        lightMakeupData = (LightMakeupData) FaceBeautyManager.getInstance().getFaceBeautyDataFactory().get(LightMakeupData.class.getSimpleName());
        // Converts back to progress: 0.35 becomes 35, so the bar matches the saved value to within
        // 0.01.
        sbFaceBeauty.setProgress(Math.round(faceBeautyData.getIntensity() * 100));
        sbLightMakeup.setProgress(Math.round(lightMakeupData.getIntensity() * 100));
    }

    /**
     * Needs setBeautyModel to have run, because both data fields are null until then.
     */
    private void onSettingChanged(SeekBar seekBar, float intensity) {
        String type;
        if (seekBar == sbFaceBeauty) {
            faceBeautyData.setIntensity(intensity);
            faceBeautyData.save();
            // The type extra names the setting that changed.
            type = "faceBeauty";
        } else {
            lightMakeupData.setIntensity(intensity);
            lightMakeupData.save();
            type = "lightMakeup";
        }
        // setPackage keeps the broadcast inside this app's own package.
        getContext().sendBroadcast(new Intent(MYDataReceiver.ACTION_DATA_UPDATE)
                .setPackage(getContext().getPackageName()).putExtra("type", type));
    }

    public void updateVipUi() {
        boolean vip = VipPurchase.isPaid();
        tvVip.setText(vip ? R.string.beauty_vip_on : R.string.beauty_vip_off);
        tvVip.setTextColor(getResources().getColor(vip ? R.color.beauty_vip_on : R.color.beauty_vip_off));
    }

    @Override
    public void addFloat() {
        // Adding a view that is already attached would throw, so an attached float returns early.
        if (getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch modal, so key input and touches outside the float go to the
        // app below.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Android 8 and later need TYPE_APPLICATION_OVERLAY for such windows, and older versions
        // use TYPE_SYSTEM_ALERT. Both need the overlay permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        params.format = PixelFormat.RGBA_8888;
        windowManager.addView(this, params);
    }

    /**
     * May be called from any thread; the window is changed on the main thread.
     */
    @Override
    public void removeFloat() {
        handler.post(() -> {
            if (getParent() != null) {
                // Detaches at once rather than at the next frame. The parent check makes a second
                // removal do nothing.
                windowManager.removeViewImmediate(this);
            }
        });
    }
}
