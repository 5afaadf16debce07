/*
 * A two-tab panel (hair and makeup) whose sections are each built lazily by a helper the first
 * time their tab is selected, after which they are only reselected or hidden. Both helpers share
 * one seek bar and one horizontal color carousel hosted here. initView must run before initData
 * (which needs colorlist), and initData before initListener (which needs the adapter). bindData
 * creates and subscribes the presenter, then opens the hair tab. Seek bar positions are passed to
 * the active helper as offsets from the bar's minimum, and setBarValue turns an offset back into a
 * position.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.obnovan.libbeauty.view.beauty.IBeautyBarCallBack;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.widget.BaseView;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libbeauty.widget.TouchStateImageView;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.List;

/**
 * Acts as the bar and color-bar callback for both helpers, so whichever section is active drives
 * the shared seek bar and color list.
 */
public class VideoEffectBeautyMakeupView extends BaseView implements View.OnClickListener, IBeautyBarCallBack, IBeautyColorBarCallBack, VideoEffectBeautyMakeupContract.View, TouchStateImageView.OnTouchStateListener, DiscreteSeekBar.OnProgressChangeListener {
    private TextView tabBeautyMakeup;
    private TextView tabBeautyHairdres;
    private ImageView beautyClose;
    private TouchStateImageView beautyTempClear;
    private DiscreteSeekBar seekBar;
    private RecyclerView colorlist;
    private ColorListAdapter mColorLisyAdapter;

    /**
     * Both helpers stay null until their tab is first shown, then are kept and toggled with
     * select().
     */
    private VideoEffectBeautyMakeupHelp mMakeupHelp;
    private VideoEffectBeautyHaidresHelp mHaidresHelp;

    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;

    /**
     * Created in bindData; onTouch calls it, so the clear button only works after bindData has
     * run.
     */
    private VideoEffectBeautyMakeupContract.Presenter mP;
    //组件接口
    private IEffectBeauty mIVideoEffectBeauty;
    private IViewChangeCallBack mCallBack;
    private IClickEventCallback iClickEventCallback;

    public VideoEffectBeautyMakeupView(Context context) {
        super(context);
    }

    public VideoEffectBeautyMakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initData() {
        // 0: horizontal orientation
        GalleryLayoutManager mLayoutManager = new GalleryLayoutManager(0);
        // The carousel lays items out horizontally and keeps one item centered as the selection.
        mLayoutManager.attach(colorlist);
        mLayoutManager.setItemTransformer(new Transformer());
        mColorLisyAdapter = new ColorListAdapter(getContext());
        colorlist.setAdapter(mColorLisyAdapter);
        mLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.d() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // The centered color index goes to the makeup helper, which exists only after the
                // makeup tab has been shown once.
                mMakeupHelp.updateColorValue(position);
            }
        });
    }

    public class Transformer implements GalleryLayoutManager.c {
        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);
            // Items shrink with distance from the center: fraction 0 gives scale 1.0, 0.5 gives
            // 0.85, and 1 gives 0.7.
            float scale = 1 - 0.3f * (Math.abs(fraction));
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_effect_makeup, this, true);
        beautyTempClear = (TouchStateImageView) findViewById(R.id.beauty_temp_clear);
        seekBar = (DiscreteSeekBar) findViewById(R.id.seek_bar);
        beautyClose = (ImageView) findViewById(R.id.beauty_close);
        colorlist = (RecyclerView) findViewById(R.id.color_list);
        tabBeautyMakeup = (TextView) findViewById(R.id.tab_beauty_makeup);
        tabBeautyHairdres = (TextView) findViewById(R.id.tab_beauty_Hairdres);
        // Stays hidden until a helper calls setBarValue with show set to true.
        seekBar.setVisibility(GONE);
    }

    @Override
    public void initListener() {
        tabBeautyMakeup.setOnClickListener(this);
        tabBeautyHairdres.setOnClickListener(this);
        beautyClose.setOnClickListener(this);
        seekBar.setOnProgressChangeListener(this);
        beautyTempClear.setOnTouchStateListener(this);
        mColorLisyAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View v, int position) {
                // A click only scrolls the item to the center; the color change itself comes from
                // the layout manager's selection listener.
                colorlist.smoothScrollToPosition(position);
                if (mCallBack != null) {
                    mCallBack.refreshQuickUI();
                }
            }
        });
    }

    /**
     * 绑定数据
     */
    public void bindData(IEffectBeauty iVideoEffectBeauty, IViewChangeCallBack callBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        this.mIVideoEffectBeauty = iVideoEffectBeauty;
        this.mCallBack = callBack;
        this.mIVideoEffectBeautyGetSaveCfg = iVideoEffectBeautyGetSaveCfg;
        mP = new VideoEffectBeautyMakeupPresenter(this);
        mP.subscribe();
        mP.bindData(mIVideoEffectBeauty);
        // The hair tab is the default. If bindData(IClickEventCallback) is called after this
        // method, the hair helper and this first tab event never receive the callback.
        selectTab(R.id.tab_beauty_Hairdres);
    }

    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
    }

    /**
     * Ids other than the two tabs change nothing. Tab selected state is what onProgressChanged
     * later reads to route values.
     */
    private void selectTab(int id) {
        if (id == R.id.tab_beauty_Hairdres) { //美发
            tabBeautyHairdres.setSelected(true);
            tabBeautyMakeup.setSelected(false);
            showHaidres(true);
            showMakeup(false);
            if (iClickEventCallback != null)
                iClickEventCallback.onClick(ClickEventEnum.E_TAB_HAIR.getIntValue());
        } else if (id == R.id.tab_beauty_makeup) {//美妆
            tabBeautyHairdres.setSelected(false);
            tabBeautyMakeup.setSelected(true);
            showHaidres(false);
            showMakeup(true);
            if (iClickEventCallback != null)
                iClickEventCallback.onClick(ClickEventEnum.E_TAB_MAKEUP.getIntValue());
        }
    }

    public void showHaidres(boolean show) {
        // Runs on every tab switch, whichever way, so the color list is hidden until the makeup
        // helper shows it again through setColorBarValue.
        colorlist.setVisibility(INVISIBLE);
        //美发板块
        if (mHaidresHelp == null) {
            if (show) {
                mHaidresHelp = new VideoEffectBeautyHaidresHelp();
                mHaidresHelp.init(getContext(), (ViewStub) findViewById(R.id.beauty_item_hairdres), mIVideoEffectBeauty, mCallBack, this, mIVideoEffectBeautyGetSaveCfg, iClickEventCallback);
            }
        } else {
            mHaidresHelp.select(show);
        }
    }

    public void showMakeup(boolean show) {
        //美妆板块
        if (mMakeupHelp == null) {
            if (show) {
                mMakeupHelp = new VideoEffectBeautyMakeupHelp();
                mMakeupHelp.init(getContext(), (ViewStub) findViewById(R.id.beauty_item_makeup));
                mMakeupHelp.bindData(mIVideoEffectBeauty, this, iClickEventCallback, mCallBack, this, mIVideoEffectBeautyGetSaveCfg);
            }
        } else {
            // After the first creation, switching tabs only toggles the existing helper.
            mMakeupHelp.select(show);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beauty_close) {
            if (mCallBack != null) {
                mCallBack.showMenu();
            }
        } else {
            // Any other clicked view is treated as a tab id.
            selectTab(id);
        }
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // The value is turned into an offset from min: with min -50 and value 10, the helper gets
        // 60. With min 0 the value passes through unchanged.
        int offset = seekBar.getMin();
        offset = value - offset;
        // A selected tab implies selectTab already created that tab's helper. The last flag is
        // false while dragging and true only in onStopTrackingTouch.
        if (tabBeautyHairdres.isSelected()) {
            mHaidresHelp.updateValue(offset, false);
        } else if (tabBeautyMakeup.isSelected()) {
            mMakeupHelp.updateValue(getContext(), offset, false);
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        int offset = seekBar.getProgress();
        offset = offset - seekBar.getMin();
        if (mCallBack != null) {
            // Runs before the final value is applied with the flag set to true.
            mCallBack.refreshQuickUI();
        }
        if (tabBeautyHairdres.isSelected()) {
            mHaidresHelp.updateValue(offset, true);
        } else if (tabBeautyMakeup.isSelected()) {
            mMakeupHelp.updateValue(getContext(), offset, true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Holding the clear button turns beautification off to show the unprocessed image, and
        // releasing, or a cancelled touch, restores it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                v.setAlpha(0.7f);
                mP.setBeautificationOn(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                mP.setBeautificationOn(true);
                break;
        }
        // Returns true for every action, including ones not handled above.
        return true;
    }

    @Override
    public void setColorBarValue(List<double[]> colors, int index, boolean show) {
        // The list is replaced and scrolled only when shown. Hiding keeps the old colors, and uses
        // INVISIBLE so the list keeps its space.
        if (show) {
            mColorLisyAdapter.notifyDataSetChanged(colors);
            colorlist.smoothScrollToPosition(index);
        }
        colorlist.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setBarValue(int index, boolean show) {
        // Default range is 0 to 100, so index and progress are equal.
        setBarValue(index, show, 0, 100);
    }

    @Override
    public void setBarValue(int index, boolean show, int min, int max) {
        seekBar.setMin(min);
        seekBar.setMax(max);
        // The reverse of onProgressChanged: index 60 with min -50 sets progress 10.
        seekBar.setProgress(index + min);
        seekBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only sections already built are refreshed.
     */
    public void refreshUI() {
        if (mMakeupHelp != null) mMakeupHelp.refreshUI();
        if (mHaidresHelp != null) mHaidresHelp.refreshUI();
    }

    /**
     * Ignored; the presenter is built in bindData instead.
     */
    @Override
    public void setPresenter(VideoEffectBeautyMakeupContract.Presenter p) {

    }
}
