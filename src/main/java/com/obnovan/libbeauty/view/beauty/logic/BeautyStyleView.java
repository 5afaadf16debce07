/*
 * Manages the style page of a beauty panel, whose list lives in a ViewStub, and the
 * DiscreteSeekBar found in the same container. bindData creates one VideoEffectBeautyStyleViewHelp
 * on its first call and passes this object as the ILogicUI the helper uses to set the bar. Seek
 * bar progress minus the bar minimum is then forwarded to that helper. refreshUI and show do
 * nothing until that first bindData. Unlike the filter and skin pages, refreshUI here hands the
 * container's context to the helper.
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
import com.obnovan.libbeauty.view.beauty.VideoEffectBeautyStyleViewHelp;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

public class BeautyStyleView implements ILogicUI{

    private ViewGroup viewGroup;
    private IEffectBeauty mVideoEffectBeautyModel;
    private IViewChangeCallBack mCallBack;
    private VideoEffectBeautyStyleViewHelp mStyleViewHelp;

    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;

    private DiscreteSeekBar seekBar;
    private ViewStub viewStub;

    public BeautyStyleView(ViewGroup viewGroup)
    {
        this.viewGroup = viewGroup;
        initView(viewGroup);
    }

    private void initView(ViewGroup viewGroup)
    {
        seekBar = viewGroup.findViewById(R.id.seek_bar);
        viewStub = viewGroup.findViewById(R.id.beauty_item_style);
    }

    /**
     * The first call creates and initialises the helper, including the click callback held at that
     * moment. Each later call just re-selects the page without forwarding the newly stored
     * arguments.
     */
    public void bindData(IEffectBeauty videoEffectBeauty, IViewChangeCallBack callBack, IVideoEffectBeautyGetSaveCfg cb) {
        this.mVideoEffectBeautyModel = videoEffectBeauty;
        this.mCallBack = callBack;
        this.mIVideoEffectBeautyGetSaveCfg = cb;
        if (null == mStyleViewHelp) {
            mStyleViewHelp = new VideoEffectBeautyStyleViewHelp();
            mStyleViewHelp.init(viewGroup.getContext(), viewStub, mVideoEffectBeautyModel, mCallBack, this, mIVideoEffectBeautyGetSaveCfg, iClickEventCallback);
        } else {
            mStyleViewHelp.select(true);
        }
    }

    public void bindData(IClickEventCallback callback) {
        this.iClickEventCallback = callback;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekbar, int process, boolean fromUser) {
        if (mStyleViewHelp != null) {
            // This reverses setBarValue's offset. With from -100 and a progress of 0, the helper
            // gets 100 and a false flag while the drag goes on.
            int value = process - seekbar.getMin();
            mStyleViewHelp.updateValue(value, false);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekbar) {
        // The quick UI is refreshed before the helper receives the final value with true.
        if (mCallBack != null) {
            mCallBack.refreshQuickUI();
        }
        int value = seekbar.getProgress() - seekbar.getMin();
        if (mStyleViewHelp != null) {
            mStyleViewHelp.updateValue(value, true);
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
        if (null != mStyleViewHelp) {
            // This helper's refreshUI takes a Context, so the container's context is passed
            // through.
            mStyleViewHelp.refreshUI(viewGroup.getContext());
        }
    }

    @Override
    public void show(boolean isShow) {
        if (null != mStyleViewHelp) {
            mStyleViewHelp.select(isShow);
        }
    }
}
