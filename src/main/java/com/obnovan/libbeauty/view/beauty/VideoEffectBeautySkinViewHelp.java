/*
 * Drives the skin-beauty list: init inflates the stub, wires item clicks and the clear button, and
 * loads the items. initData builds the BeautyItemUiInfo list on the subscribe scheduler from the
 * reset flag and the save interface, saves the matching SkinBeautyInfo at once, then binds the
 * list on the main thread and selects item 0. Selecting an item is UI only: updateView marks the
 * row, sets the shared bar and reports clicks. The effect changes in updateValue, which rewrites
 * the selected item's level, rebuilds SkinBeautyInfo from all items and applies it, saving in the
 * background when asked.
 */
package com.obnovan.libbeauty.view.beauty;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.model.RxjavaHelp;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.BeautyItemUiInfo;
import com.obnovan.libxx.bean.SkinBeautyInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 美肤
 */
public class VideoEffectBeautySkinViewHelp implements IVideoEffectBeautyView {


    /**
     * Stays -1 until the first load binds data; select and updateValue use it to detect that
     * state.
     */
    private int mSelectItemIndex = -1;

    // 当前显示信息
    private View mRootView;
    private RecyclerView beautyList;
    /**
     * The clear control starts a reset of every skin item.
     */
    private View beautyClear;

    private VideoEffectBeautyItemAdapter mAdapter;
    private IEffectBeauty mIVideoEffectBeauty;
    private IBeautyBarCallBack mCallBack;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;


    /**
     * initView runs first because the load started by initData reads beautyList and mAdapter.
     */
    @Override
    public void init(Context context, ViewStub stub, IEffectBeauty effectBeauty, IViewChangeCallBack viewChangeCallBack, IBeautyBarCallBack beautyBarCallBack, IVideoEffectBeautyGetSaveCfg saveCfg, IClickEventCallback clickCallback) {
        initView(context, stub);
        initData(effectBeauty, beautyBarCallBack, saveCfg, clickCallback);
    }

    private void initView(Context context, ViewStub stub) {
        mRootView = stub.inflate();
        beautyList = (RecyclerView) mRootView.findViewById(R.id.beauty_list);
        beautyClear = mRootView.findViewById(R.id.beauty_clear);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyList.setLayoutManager(linearLayoutManager);
        mAdapter = new VideoEffectBeautyItemAdapter(context);
        beautyList.setAdapter(mAdapter);
        // A tap only re-selects the row and shows the bar; no effect is applied until the bar
        // changes the value.
        mAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                updateView(position, true, true);
            }
        });
        beautyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

    }

    private void initData(IEffectBeauty effectBeauty, IBeautyBarCallBack beautyBarCallBack, IVideoEffectBeautyGetSaveCfg saveCfg, IClickEventCallback clickCallback) {
        mIVideoEffectBeauty = effectBeauty;
        mCallBack = beautyBarCallBack;
        mIVideoEffectBeautyGetSaveCfg = saveCfg;
        iClickEventCallback = clickCallback;
        // The first load keeps stored values (reset false) and shows the bar.
        initData(false, true);
    }

    /**
     * reset true rebuilds the list with reset values; showBar decides whether the bar appears for
     * item 0 after binding.
     */
    private void initData(final boolean reset, final boolean showBar) {
        Observable.just(reset)
                .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .map(new Function<Boolean, List<BeautyItemUiInfo>>() {
                    @Override
                    public List<BeautyItemUiInfo> apply(Boolean reset) throws Exception {
                        List<BeautyItemUiInfo> beautyItemUiInfos = VideoEffectBeautyCfg.createSkinBeautyList(beautyList.getContext(), reset, mIVideoEffectBeautyGetSaveCfg);
                        // Saving right after building means a reset is persisted before the list
                        // is redrawn.
                        mIVideoEffectBeautyGetSaveCfg.saveSkinBeautyInfo(beautyList.getContext(), VideoEffectBeautyCfg.createSkinBeautyInfo(beautyItemUiInfos));
                        return beautyItemUiInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<BeautyItemUiInfo>>() {
                    @Override
                    public void accept(List<BeautyItemUiInfo> beautyItemUiInfos) throws Exception {
                        mAdapter.setData(beautyItemUiInfos);
                        // Each load, including refreshUI and reset, returns the selection to the
                        // first item.
                        mSelectItemIndex = 0;
                        updateView(mSelectItemIndex, false, showBar);
                    }
                });
    }

    /**
     * Runs on the caller's thread and reads the adapter data, so the index must lie within the
     * bound list.
     */
    private void updateView(final int selectItemIndex, final boolean isClick, final boolean showBar) {
        this.mSelectItemIndex = selectItemIndex;
        mAdapter.setPosition(mSelectItemIndex);
        mAdapter.notifyDataSetChanged();
        BeautyItemUiInfo beautyItemUiInfo = (BeautyItemUiInfo) mAdapter.getData().get(mSelectItemIndex);
        // The bar value is converted per item (keyed by nameId), because items use different
        // ranges. Only the shown tab sets the shared bar, so a refresh while another tab is open
        // leaves it to that tab.
        if (mRootView.getVisibility() == View.VISIBLE) {
            mCallBack.setBarValue(VideoEffectBeautyCfg.valueToSeekBarValue(beautyItemUiInfo.nameId, beautyItemUiInfo.level), showBar);
        }
        if (isClick && iClickEventCallback != null) {
            // Item i reports skin_buffing's value plus i; for example, item 2 sends that value +
            // 2.
            iClickEventCallback.onClick(ClickEventEnum.skin_buffing.getIntValue() + selectItemIndex);
        }
    }

    @Override
    public void select(boolean doRefresh) {
        // Hiding the root also stops later updateView passes from writing the bar.
        mRootView.setVisibility(doRefresh ? View.VISIBLE : View.GONE);
        // Re-sends the selected item's level to the bar only once data has loaded.
        if (doRefresh && mSelectItemIndex != -1) {
            updateView(mSelectItemIndex, false, true);
        }
    }

    @Override
    public void updateValue(int value, boolean save) {
        // Before the first load mSelectItemIndex is -1 and there is no item to change.
        if (mSelectItemIndex == -1) {
            return;
        }
        List<BeautyItemUiInfo> beautyItemUiInfos = mAdapter.getData();
        final BeautyItemUiInfo beautyItemUiInfo = beautyItemUiInfos.get(mSelectItemIndex);
        // Converted with the item's nameId, the inverse of the conversion in updateView.
        beautyItemUiInfo.level = VideoEffectBeautyCfg.seekValueToValue(beautyItemUiInfo.nameId, value);
        // Rebuilt from every item, so the applied settings carry all current levels, not just the
        // changed one.
        final SkinBeautyInfo skinBeautyInfo = VideoEffectBeautyCfg.createSkinBeautyInfo(beautyItemUiInfos);
        // Applied at once on the caller's thread; only the save is deferred.
        mIVideoEffectBeauty.setSkinBeauty(skinBeautyInfo);

        if (save) {
            // The snapshot built above is saved, rather than rebuilding it on the background
            // thread.
            Observable.just(skinBeautyInfo)
                    .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                    .subscribe(new Observer<SkinBeautyInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SkinBeautyInfo skinBeautyInfo) {
                            mIVideoEffectBeautyGetSaveCfg.saveSkinBeautyInfo(beautyList.getContext(), skinBeautyInfo);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


    }

    /**
     * Reports the reset click, then reloads with reset values, which saves them, selects item 0
     * and shows the bar.
     */
    private void reset() {
        if (iClickEventCallback != null) {
            iClickEventCallback.onClick(ClickEventEnum.skin_reset.getIntValue());
        }
        initData(true, true);
    }

    /**
     * Reloads the stored values with the bar hidden, and the selection returns to item 0.
     */
    public void refreshUI() {
        initData(false, false);
    }
}
