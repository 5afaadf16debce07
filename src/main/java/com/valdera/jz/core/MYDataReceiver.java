/*
 * Reads the broadcast's "type" extra and, for "faceBeauty" or "lightMakeup", fetches the matching
 * settings object from the face-beauty manager's data factory and rebinds it to the current
 * renderer so new values take effect. Any other or missing type is only logged.
 */
package com.valdera.jz.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;

import z2.FaceBeautyData;
import z2.LightMakeupData;
import z2.FaceBeautyManager;

public class MYDataReceiver extends BroadcastReceiver {
    public static final String ACTION_DATA_UPDATE = "_VA_MEIYAN_DATA";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra gives null when the extra is absent, and the constant-first equals checks
        // below let a null type fall through without an exception.
        String type = intent.getStringExtra("type");
        LogUtils.d("MYDataReceiver","======收到广播："+type);
        if ("faceBeauty".equals(type)) {
            // The factory key is the class's simple name, and the cast assumes the stored entry is
            // of that class; a null result is skipped.
            FaceBeautyData data = (FaceBeautyData) FaceBeautyManager.getInstance().getFaceBeautyDataFactory().get(FaceBeautyData.class.getSimpleName());
            if (data != null) {
                // 设置变化
                data.bindCurrentRenderer();
            }
        } else if ("lightMakeup".equals(type)) {
            LightMakeupData data = (LightMakeupData) FaceBeautyManager.getInstance().getFaceBeautyDataFactory().get(LightMakeupData.class.getSimpleName());
            if (data != null) {
                // 设置变化
                data.bindCurrentRenderer();
            }
        }
    }
}
