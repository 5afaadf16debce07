package com.obnovan.libbeauty.inf;

/**
 * Callback run when the beauty model's surface has been created.
 */
public interface IBeautyModelLifeCallBack {
    /**
     * VideoEffectBeauty类的onSurfaceCreated函数回调
     */
    void onSurfaceCreated();
}
