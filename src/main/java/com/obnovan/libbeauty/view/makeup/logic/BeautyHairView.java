/*
 * Drives the hair section inside an existing view group: it finds the hair stub and shared seek
 * bar there, and on bindData creates and subscribes a presenter and then builds the hair helper on
 * it, or reselects the helper if one already exists. Seek bar positions are passed to the helper
 * as offsets from the bar's minimum. Before bindData, the progress, refresh and show calls are
 * no-ops.
 */
package com.obnovan.libbeauty.view.makeup.logic;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IInitView;
import com.obnovan.libbeauty.view.ILogicUI;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyHaidresHelp;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyMakeupContract;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyMakeupPresenter;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

/**
 *
 * 美发
 */

public class BeautyHairView implements IInitView, ILogicUI,VideoEffectBeautyMakeupContract.View {

    private ViewGroup viewGroup;

    private ViewStub viewStub;

    private DiscreteSeekBar seekBar;

    //组件接口
    private IEffectBeauty mIVideoEffectBeauty;
    private IViewChangeCallBack mCallBack;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private VideoEffectBeautyMakeupContract.Presenter mP;
    private VideoEffectBeautyHaidresHelp mHaidresHelp;
    private IClickEventCallback iClickEventCallback;

    /**
     * Init steps run in this fixed order; initView must find the stub and seek bar before bindData
     * can use them.
     */
    public BeautyHairView(ViewGroup viewGroup) {
        this.viewGroup=viewGroup;
        initDataBeforView();
        initView();
        initData();
        initListener();
    }
    @Override
    public void initDataBeforView() {

    }

    @Override
    public void initView() {
        // Looked up in the supplied group, so that group must already contain these ids.
        viewStub=(ViewStub) viewGroup.findViewById(R.id.beauty_item_hairdres);
        seekBar=(DiscreteSeekBar) viewGroup.findViewById(R.id.seek_bar);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * A new presenter is created and subscribed on every call, while the helper is built only
     * once.
     */
    public void bindData(IEffectBeauty iVideoEffectBeauty,IViewChangeCallBack iViewChangeCallBack,IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg){
        this.mIVideoEffectBeauty=iVideoEffectBeauty;
        this.mCallBack=iViewChangeCallBack;
        this.mIVideoEffectBeautyGetSaveCfg=iVideoEffectBeautyGetSaveCfg;
        mP=new VideoEffectBeautyMakeupPresenter(this);
        mP.subscribe();
        mP.bindData(mIVideoEffectBeauty);
        if (mHaidresHelp == null) {
            mHaidresHelp = new VideoEffectBeautyHaidresHelp();
            // iClickEventCallback is captured now, so bindData(IClickEventCallback) has to be
            // called first for the helper to receive it.
            mHaidresHelp.init(viewGroup.getContext(), viewStub, mIVideoEffectBeauty, mCallBack, this,mIVideoEffectBeautyGetSaveCfg,iClickEventCallback);
        } else {
            mHaidresHelp.select(true);
        }
    }
    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        if (mHaidresHelp != null) {
            int offset = seekBar.getMin();
            // Offset from min, e.g. min 10 and value 35 gives 25.
            offset = value - offset;
            mHaidresHelp.updateValue(offset, false);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        if (mCallBack != null) {
            mCallBack.refreshQuickUI();
        }
        int offset = seekBar.getProgress();
        offset = offset - seekBar.getMin();
        if (mHaidresHelp != null) {
            // The true flag is passed only on release; during a drag, onProgressChanged passes
            // false.
            mHaidresHelp.updateValue(offset, true);
        }
    }

    @Override
    public void setBarValue(int index, boolean show) {
        setBarValue(index, show, 0, 100);
    }

    @Override
    public void setBarValue(int index, boolean show, int min, int max) {
        seekBar.setMin(min);
        seekBar.setMax(max);
        // index is an offset, so with min 10 an index of 25 puts the bar at 35.
        seekBar.setProgress(index + min);
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshUI() {
        if (mHaidresHelp != null) mHaidresHelp.refreshUI();
    }

    @Override
    public void setPresenter(VideoEffectBeautyMakeupContract.Presenter p) {

    }

    @Override
    public void show(boolean visibility) {
        // Before bindData there is no helper, so nothing is shown or hidden.
        if (mHaidresHelp!=null){
            mHaidresHelp.select(visibility);
        }
    }
}
