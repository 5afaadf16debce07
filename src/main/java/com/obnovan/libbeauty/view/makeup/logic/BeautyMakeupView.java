/*
 * Drives the makeup section inside an existing view group: it finds the makeup stub, shared seek
 * bar and color list there, sets up a horizontal centered-item color carousel, and on bindData
 * creates and subscribes a presenter, then builds the makeup helper or reselects an existing one.
 * The helper calls back into setBarValue and setColorBarValue to configure the seek bar and color
 * list. Seek bar positions are passed to the helper as offsets from the bar's minimum, and
 * carousel selections are passed as color indices. Before bindData the helper is null, so progress
 * and show calls do nothing.
 */
package com.obnovan.libbeauty.view.makeup.logic;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IInitView;
import com.obnovan.libbeauty.view.ILogicUI;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.view.makeup.ColorListAdapter;
import com.obnovan.libbeauty.view.makeup.IBeautyColorBarCallBack;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyMakeupContract;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyMakeupHelp;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyMakeupPresenter;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.util.List;

public class BeautyMakeupView implements IInitView, ILogicUI, IBeautyColorBarCallBack, VideoEffectBeautyMakeupContract.View {
    private ViewGroup viewGroup;


    private ViewStub viewStub;

    private DiscreteSeekBar seekBar;
    private RecyclerView colorlist;
    private ColorListAdapter mColorLisyAdapter;

    //组件接口
    private IEffectBeauty mIVideoEffectBeauty;
    private IViewChangeCallBack mCallBack;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private VideoEffectBeautyMakeupContract.Presenter mP;

    private VideoEffectBeautyMakeupHelp mMakeupHelp;
    private IClickEventCallback iClickEventCallback;


    /**
     * Items shrink with distance from the center: fraction 0 gives scale 1.0, 0.5 gives 0.85, and
     * 1 gives 0.7.
     */
    public class Transformer implements GalleryLayoutManager.c {
        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);
            float scale = 1 - 0.3f * (Math.abs(fraction));
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

    /**
     * Order matters: initData needs colorlist from initView, and initListener needs the adapter
     * from initData.
     */
    public BeautyMakeupView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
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
        // All three ids are looked up in the supplied group, which must already contain them.
        viewStub = (ViewStub) viewGroup.findViewById(R.id.beauty_item_makeup);
        seekBar = (DiscreteSeekBar) viewGroup.findViewById(R.id.seek_bar);
        colorlist = (RecyclerView) viewGroup.findViewById(R.id.color_list);
    }

    @Override
    public void initData() {
        // 0: horizontal orientation
        GalleryLayoutManager mLayoutManager = new GalleryLayoutManager(0);
        // The carousel lays items out horizontally and treats the centered item as the selection.
        mLayoutManager.attach(colorlist);
        mLayoutManager.setItemTransformer(new Transformer());
        mColorLisyAdapter = new ColorListAdapter(viewGroup.getContext());
        colorlist.setAdapter(mColorLisyAdapter);
        mLayoutManager.setOnItemSelectedListener(new GalleryLayoutManager.d() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Has no null guard; mMakeupHelp exists only after bindData.
                mMakeupHelp.updateColorValue(position);
            }
        });
    }

    @Override
    public void initListener() {
        mColorLisyAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View v, int position) {
                // A click only centers the item; the color update comes through the selection
                // listener above.
                colorlist.smoothScrollToPosition(position);
                if (mCallBack != null) {
                    mCallBack.refreshQuickUI();
                }
            }
        });
    }

    public void bindData(IEffectBeauty iVideoEffectBeauty, IViewChangeCallBack iViewChangeCallBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg) {
        this.mIVideoEffectBeauty = iVideoEffectBeauty;
        this.mCallBack = iViewChangeCallBack;
        this.mIVideoEffectBeautyGetSaveCfg = iVideoEffectBeautyGetSaveCfg;
        // A new presenter is created and subscribed on every call, while the helper is built only
        // once.
        mP = new VideoEffectBeautyMakeupPresenter(this);
        mP.subscribe();
        mP.bindData(mIVideoEffectBeauty);
        if (mMakeupHelp == null) {
            mMakeupHelp = new VideoEffectBeautyMakeupHelp();
            mMakeupHelp.init(viewGroup.getContext(), viewStub);
            // iClickEventCallback is read here, so bindData(IClickEventCallback) must come first
            // for the helper to receive it. This object is passed in two argument positions.
            mMakeupHelp.bindData(mIVideoEffectBeauty, this, iClickEventCallback, mCallBack, this, mIVideoEffectBeautyGetSaveCfg);
        } else {
            mMakeupHelp.select(true);
        }
    }

    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        int offset = seekBar.getMin();
        // Offset from min, e.g. min -20 and value 30 gives 50.
        offset = value - offset;
        if (mMakeupHelp != null) {
            mMakeupHelp.updateValue(viewGroup.getContext(), offset, false);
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
        if (mMakeupHelp != null) {
            int offset = seekBar.getProgress();
            offset = offset - seekBar.getMin();
            // The true flag is sent only on release; during a drag, onProgressChanged sends false.
            mMakeupHelp.updateValue(seekBar.getContext(), offset, true);
        }
    }

    @Override
    public void setColorBarValue(List<double[]> colors, int index, boolean show) {
        if (show) {
            // Colors are replaced and scrolled only when shown. Hiding keeps the list but uses
            // INVISIBLE so the layout keeps its space.
            mColorLisyAdapter.notifyDataSetChanged(colors);
            colorlist.smoothScrollToPosition(index);
        }
        colorlist.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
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
        // The reverse of the offset: index 50 with min -20 sets progress 30.
        seekBar.setProgress(index + min);
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshUI() {
        if (mMakeupHelp != null) mMakeupHelp.refreshUI();
    }

    @Override
    public void setPresenter(VideoEffectBeautyMakeupContract.Presenter p) {

    }

    @Override
    public void show(boolean visibility) {
        // A no-op until bindData has created the helper.
        if (mMakeupHelp!=null){
            mMakeupHelp.select(visibility);
        }
    }
}
