/*
 * Links the skin page of a beauty panel, inflated lazily from a ViewStub, with the container's
 * DiscreteSeekBar. The first bindData builds a VideoEffectBeautySkinViewHelp and gives it the
 * context, stub, model, callbacks and this object as its ILogicUI, so the helper can call
 * setBarValue back. Drag and release events reach the helper as values measured from the bar's
 * minimum. The click callback is read only when the helper is first initialised, so its setter has
 * to run earlier.
 */
package com.obnovan.libbeauty.view.beauty.logic;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.view.ILogicUI;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.view.beauty.VideoEffectBeautySkinViewHelp;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

public class BeautySkinView implements ILogicUI {

    private ViewGroup viewGroup;
    private IEffectBeauty mVideoEffectBeautyModel;
    private IViewChangeCallBack mCallBack;
    private VideoEffectBeautySkinViewHelp mSkinViewHelp;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;
    private DiscreteSeekBar seekBar;
    private ViewStub viewStub;

    public BeautySkinView(ViewGroup viewGroup)
    {
        this.viewGroup = viewGroup;
        initView(viewGroup);
    }

    public void initView(ViewGroup viewGroup)
    {
        seekBar = viewGroup.findViewById(R.id.seek_bar);
        viewStub = viewGroup.findViewById(R.id.beauty_item_skin);
    }

    /**
     * Repeat calls only re-select the existing helper. Any new model, view callback or config
     * object is stored here but never given to that helper.
     */
    public void bindData(IEffectBeauty videoEffectBeauty, IViewChangeCallBack callBack, IVideoEffectBeautyGetSaveCfg cb) {
        this.mVideoEffectBeautyModel = videoEffectBeauty;
        this.mCallBack = callBack;
        this.mIVideoEffectBeautyGetSaveCfg = cb;
        if (null == mSkinViewHelp) {
            mSkinViewHelp = new VideoEffectBeautySkinViewHelp();
            mSkinViewHelp.init(viewGroup.getContext(), viewStub, mVideoEffectBeautyModel, mCallBack, this, mIVideoEffectBeautyGetSaveCfg, iClickEventCallback);
        } else {
            mSkinViewHelp.select(true);
        }
    }

    /**
     * If this runs after the helper exists, the helper keeps whatever callback it got at init,
     * possibly null.
     */
    public void bindData(IClickEventCallback callback) {
        this.iClickEventCallback = callback;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekbar, int process, boolean fromUser) {
        if (mSkinViewHelp != null) {
            // For a bar set with from 10, a progress of 45 is reported as 35.
            int value = process - seekbar.getMin();
            mSkinViewHelp.updateValue(value, false);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekbar) {
        // On release the quick UI refresh happens before the committed update, which passes true
        // instead of the false used while dragging.
        if (mCallBack != null) {
            mCallBack.refreshQuickUI();
        }
        int value = seekbar.getProgress() - seekbar.getMin();
        if (mSkinViewHelp != null) {
            mSkinViewHelp.updateValue(value, true);
        }
    }

    @Override
    public void setBarValue(int value, boolean show) {
        setBarValue(value, show, 0, 100);
    }

    @Override
    public void setBarValue(int value, boolean show, int from, int to) {
        seekBar.setMin(from);
        seekBar.setMax(to);
        seekBar.setProgress(value + from);
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshUI() {
        if (null != mSkinViewHelp) {
            mSkinViewHelp.refreshUI();
        }
    }

    @Override
    public void show(boolean isShow) {
        if (null != mSkinViewHelp) {
            mSkinViewHelp.select(isShow);
        }
    }
}
