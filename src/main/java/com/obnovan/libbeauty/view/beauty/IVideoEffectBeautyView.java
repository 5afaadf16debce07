package com.obnovan.libbeauty.view.beauty;

import android.content.Context;
import android.view.ViewStub;

import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

/**
 * 视频市场页面
 */
public interface IVideoEffectBeautyView {

    /**
     * 初始化
     *
     * @param context                        context
     * @param stub                           layout
     * @param iEffectBeauty                  美颜接口
     * @param iViewChangeCallBack            切换 view
     * @param iBeautyBarCallBack             bar 显示回调
     * @param iVideoEffectBeautyGetSaveCfg   保存接口
     * @param iClickEventCallback            点击统计接口
     */
    void init(Context context, ViewStub stub, IEffectBeauty iEffectBeauty, IViewChangeCallBack iViewChangeCallBack, IBeautyBarCallBack iBeautyBarCallBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg, IClickEventCallback iClickEventCallback);

    /**
     * 显示view
     *
     * @param doRefresh 是否显示
     */
    void select(boolean doRefresh);


    /**
     * ui 改变
     *
     * @param value 数值
     * @param save  保存
     */
    void updateValue(int value, boolean save);
}
