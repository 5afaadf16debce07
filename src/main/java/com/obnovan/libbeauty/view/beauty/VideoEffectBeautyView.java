/*
 * A panel with three tabs (filter, skin, style), each backed by a helper that is created and
 * inflated on its tab's first selection and shown or hidden on later switches. All tabs share one
 * DiscreteSeekBar: helpers set its range and position through setBarValue, and moves of the bar go
 * to whichever tab is selected, live while dragging and saved on release. A held button turns
 * beautification off for a before/after preview. bindData with the model must come before any tab
 * click, and bindData with the click callback should come before it, since helpers keep the
 * callback they were built with.
 */
package com.obnovan.libbeauty.view.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.widget.BaseView;
import com.obnovan.libbeauty.widget.TouchStateImageView;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

/**
 * Acts as the IBeautyBarCallBack every helper gets, which is how the helpers drive the shared
 * seekBar.
 */
public class VideoEffectBeautyView extends BaseView implements View.OnClickListener, IBeautyBarCallBack, TouchStateImageView.OnTouchStateListener, DiscreteSeekBar.OnProgressChangeListener {

    private ImageView beautyClose;
    private TextView tabBeautyFilter;
    private TextView tabBeautySkin;
    private TextView tabBeautySytle;
    private TouchStateImageView beautyTempClear;
    private DiscreteSeekBar seekBar;
    /**
     * These three stay null until their tab is first selected; refreshUI and selectTab check for
     * that.
     */
    private VideoEffectBeautySkinViewHelp mSkinViewHelp;
    private VideoEffectBeautyFilterViewHelp mFilterViewHelp;
    private VideoEffectBeautyStyleViewHelp mStyleViewHelp;
    private IViewChangeCallBack mCallBack;

    private IEffectBeauty mVideoEffectBeautyModel;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;

    public VideoEffectBeautyView(Context context) {
        super(context);
    }

    public VideoEffectBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_effect_beauty, this, true);
        beautyTempClear =  findViewById(R.id.beauty_temp_clear);
        seekBar =  findViewById( R.id.seek_bar);
        beautyClose =  findViewById(R.id.beauty_close);
        tabBeautyFilter =  findViewById(R.id.tab_beauty_filter);
        tabBeautySkin =  findViewById( R.id.tab_beauty_skin);
        tabBeautySytle =  findViewById(R.id.tab_beauty_style);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        tabBeautyFilter.setOnClickListener(this);
        tabBeautySkin.setOnClickListener(this);
        tabBeautySytle.setOnClickListener(this);

        seekBar.setOnProgressChangeListener(this);
        beautyClose.setOnClickListener(this);

        beautyTempClear.setOnTouchStateListener(this);
    }

    public void bindData(IEffectBeauty videoEffectBeautyModel, IViewChangeCallBack callBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        mVideoEffectBeautyModel = videoEffectBeautyModel;
        mCallBack = callBack;
        mIVideoEffectBeautyGetSaveCfg = iVideoEffectBeautyGetSaveCfg;
        // Opening the filter tab here creates the filter helper, so the model, callback and config
        // must already be set.
        selectTab(R.id.tab_beauty_filter);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar1, int value, boolean fromUser) {
        // Turns the bar position back into a 0-based step, undoing the min that setBarValue adds;
        // with min -50, position 0 gives 50.
        int finalValue = value - seekBar1.getMin();
        // The tab's selected state, set in selectTab, decides which helper gets the value; if no
        // tab is selected nothing happens.
        if (tabBeautySkin.isSelected()) {
            mSkinViewHelp.updateValue(finalValue, false);
        } else if (tabBeautySytle.isSelected()) {
            mStyleViewHelp.updateValue(finalValue, false);
        } else if (tabBeautyFilter.isSelected()) {
            mFilterViewHelp.updateValue(finalValue, false);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar1) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar1) {
        if (mCallBack != null) {
            // The quick UI is refreshed first; the save of the final value follows below.
            mCallBack.refreshQuickUI();
        }
        // The same 0-based step as during the drag, but with autoSave true so the helper saves it.
        int finalValue = seekBar1.getProgress() - seekBar1.getMin();
        if (tabBeautySkin.isSelected()) {
            mSkinViewHelp.updateValue(finalValue, true);
        } else if (tabBeautySytle.isSelected()) {
            mStyleViewHelp.updateValue(finalValue, true);
        } else if (tabBeautyFilter.isSelected()) {
            mFilterViewHelp.updateValue(finalValue, true);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the button is pressed or dragged, beautification is turned off for a before/after
        // preview. It comes back on with ACTION_UP or ACTION_CANCEL.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                view.setAlpha(0.7f);
                mVideoEffectBeautyModel.setBeautificationOn(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                mVideoEffectBeautyModel.setBeautificationOn(true);
                break;
        }

        // Taking every event makes sure the view still gets ACTION_UP or ACTION_CANCEL, which
        // turns beautification back on.
        return true;
    }

    private void selectTab(int selectTab) {

        boolean isFilter = false;
        boolean isSkin = false;
        boolean isStyle = false;

        // An id that matches no tab leaves all three flags false, which hides every helper that
        // already exists.
        if (selectTab == R.id.tab_beauty_filter) {
            isFilter = true;
            if(iClickEventCallback != null){
                iClickEventCallback.onClick(ClickEventEnum.E_TAB_FILTER.getIntValue());
            }
        } else if (selectTab == R.id.tab_beauty_skin) {
            isSkin = true;
            if(iClickEventCallback != null){
                iClickEventCallback.onClick(ClickEventEnum.E_TAB_SKIN.getIntValue());
            }
        } else if (selectTab == R.id.tab_beauty_style) {
            isStyle = true;
            if(iClickEventCallback != null){
                iClickEventCallback.onClick(ClickEventEnum.E_TAB_STYLE.getIntValue());
            }
        }

        tabBeautyFilter.setSelected(isFilter);
        if (mFilterViewHelp == null) {
            // A new helper is only made for the chosen tab; its stub inflates visible, so no
            // select call is needed.
            if (isFilter) {
                mFilterViewHelp = new VideoEffectBeautyFilterViewHelp();
                mFilterViewHelp.init(getContext(), findViewById(R.id.beauty_item_filter), mVideoEffectBeautyModel, mCallBack, this, mIVideoEffectBeautyGetSaveCfg,iClickEventCallback);
            }
        } else {
            // An existing helper is shown or hidden to match; showing it pushes its current value
            // to the bar.
            mFilterViewHelp.select(isFilter);
        }

        tabBeautySkin.setSelected(isSkin);
        if (mSkinViewHelp == null) {
            if (isSkin) {
                mSkinViewHelp = new VideoEffectBeautySkinViewHelp();
                mSkinViewHelp.init(getContext(), findViewById(R.id.beauty_item_skin), mVideoEffectBeautyModel, mCallBack, this, mIVideoEffectBeautyGetSaveCfg,iClickEventCallback);
            }
        } else {
            mSkinViewHelp.select(isSkin);
        }

        tabBeautySytle.setSelected(isStyle);
        if (mStyleViewHelp == null) {
            if (isStyle) {
                mStyleViewHelp = new VideoEffectBeautyStyleViewHelp();
                mStyleViewHelp.init(getContext(), findViewById(R.id.beauty_item_style), mVideoEffectBeautyModel, mCallBack, this, mIVideoEffectBeautyGetSaveCfg,iClickEventCallback);
            }
        } else {
            mStyleViewHelp.select(isStyle);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.beauty_close) {
            // Only the close button is handled here; every other id registered with this listener
            // is a tab.
            mCallBack.showMenu();
        } else {
            selectTab(i);
        }
    }

    @Override
    public void setBarValue(int value, boolean visible) {
        // The short form keeps the default 0 to 100 range, so the bar position equals value.
        setBarValue(value, visible, 0, 100);
    }

    @Override
    public void setBarValue(int value, boolean visible, int min, int max) {
        // The range is set before the position so value + min is placed against the new bounds;
        // with min -50 and max 50, value 30 puts the bar at -20.
        seekBar.setMin(min);
        seekBar.setMax(max);
        seekBar.setProgress(value + min);
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**美颜特效更新本地值后，刷新各美颜页面*/
    public void refreshUI(){
        // Only helpers already created are refreshed; each one reloads its saved values.
        if (mStyleViewHelp != null) {
            mStyleViewHelp.refreshUI(this.getContext());
        }
        if(mFilterViewHelp != null){
            mFilterViewHelp.refreshUI();
        }
        if(mSkinViewHelp != null){
            mSkinViewHelp.refreshUI();
        }
    }

    public void bindData(IClickEventCallback iClickEventCallback) {
        // Only tab events and helpers created after this call see the new callback; helpers
        // already built keep the one they were given.
        this.iClickEventCallback = iClickEventCallback;
    }
}
