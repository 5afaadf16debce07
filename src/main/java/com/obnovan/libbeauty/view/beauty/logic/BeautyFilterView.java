/*
 * Drives the skin-beautify page of a beauty panel, held in a ViewStub, together with a
 * DiscreteSeekBar from the same container. bindData passes the model, callbacks and this object to
 * a VideoEffectBeautyFilterViewHelp, which then sets the bar through setBarValue. Seek bar events
 * go the other way: they are turned back into a zero-based value and handed to the helper's
 * updateValue. bindData(IClickEventCallback) must come before the first three-argument bindData,
 * because only that first call passes the click callback on.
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
import com.obnovan.libbeauty.view.beauty.VideoEffectBeautyFilterViewHelp;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

public class BeautyFilterView implements ILogicUI{

    private ViewGroup viewGroup;
    private IEffectBeauty mVideoEffectBeautyModel;
    private IViewChangeCallBack mCallBack;
    private VideoEffectBeautyFilterViewHelp mFilterViewHelp;

    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;

    private DiscreteSeekBar seekBar;
    private ViewStub viewStub;

    public BeautyFilterView(ViewGroup viewGroup)
    {
        this.viewGroup = viewGroup;
        initView(viewGroup);
    }

    public void initView(ViewGroup viewGroup)
    {
        seekBar = viewGroup.findViewById(R.id.seek_bar);
        viewStub = viewGroup.findViewById(R.id.beauty_item_filter);
    }

    /**
     * Only the first call creates and initialises the helper. Later calls overwrite the fields,
     * but this class does not forward the new model or callbacks to the helper; it only re-selects
     * the page.
     */
    public void bindData(IEffectBeauty videoEffectBeauty, IViewChangeCallBack callBack, IVideoEffectBeautyGetSaveCfg cb) {
        this.mVideoEffectBeautyModel = videoEffectBeauty;
        this.mCallBack = callBack;
        this.mIVideoEffectBeautyGetSaveCfg = cb;
        if (null == mFilterViewHelp) {
            mFilterViewHelp = new VideoEffectBeautyFilterViewHelp();
            mFilterViewHelp.init(viewGroup.getContext(), viewStub, mVideoEffectBeautyModel, mCallBack, this, mIVideoEffectBeautyGetSaveCfg, iClickEventCallback);
        } else {
            mFilterViewHelp.select(true);
        }
    }

    public void bindData(IClickEventCallback callback) {
        this.iClickEventCallback = callback;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekbar, int process, boolean fromUser) {
        if (mFilterViewHelp != null) {
            // Subtracting the minimum undoes the offset added in setBarValue. With from -50, a
            // progress of -20 gives 30. During a drag the helper receives false; on release it
            // receives true.
            int value = process - seekbar.getMin();
            mFilterViewHelp.updateValue(value, false);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekbar) {
        // The quick UI is refreshed first, and only then does the final value reach the helper.
        if (mCallBack != null) {
            mCallBack.refreshQuickUI();
        }
        int value = seekbar.getProgress() - seekbar.getMin();
        if (mFilterViewHelp != null) {
            mFilterViewHelp.updateValue(value, true);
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
        if (null != mFilterViewHelp) {
            mFilterViewHelp.refreshUI();
        }
    }

    @Override
    public void show(boolean isShow) {
        if (null != mFilterViewHelp) {
            mFilterViewHelp.select(isShow);
        }
    }
}
