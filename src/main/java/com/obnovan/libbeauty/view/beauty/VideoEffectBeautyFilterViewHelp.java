/*
 * Drives the horizontal filter list in the beauty panel. init inflates the stub, wires item clicks
 * and then loads the filter list and the FilterBeautyInfo built with the save interface, doing the
 * work on the RxjavaHelp subscribe scheduler and binding the result on the main thread. Every
 * selection goes through updateView: on the background scheduler it stores the index, applies the
 * chosen item through IEffectBeauty, reports clicks and saves; on the main thread it marks the
 * adapter row and pushes the item's level to the shared seek bar. updateValue takes seek bar
 * changes back, converts them to a level and applies them, saving in the background when asked.
 * mFilterBeautyInfo is shared by all of these and stays null until the first load delivers.
 */
package com.obnovan.libbeauty.view.beauty;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.faceunity.entity.Filter;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.model.RxjavaHelp;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.FilterBeautyInfo;
import com.obnovan.libxx.bean.FilterBeautyItemInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 美颜滤镜
 */
public class VideoEffectBeautyFilterViewHelp implements IVideoEffectBeautyView {


    // 当前显示信息
    private FilterBeautyInfo mFilterBeautyInfo;
    /**
     * Besides showing the filters, this list's context is used for every config load and save, and
     * its visibility decides whether this tab may write the shared seek bar.
     */
    private RecyclerView beautyList;
    /**
     * Holds the Filter entries and the highlighted row; updateView keeps its position equal to
     * mFilterBeautyInfo.index.
     */
    private VideoEffectBeautyItemFilterAdapter mAdapter;
    private IEffectBeauty mIVideoEffectBeauty;
    private IBeautyBarCallBack mCallBack;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;
    private IViewChangeCallBack iViewChangeCallBack;

    /**
     * initView must run before initData, because the load started by initData reads beautyList and
     * mAdapter from its callbacks.
     */
    @Override
    public void init(Context context, ViewStub stub, IEffectBeauty effectBeauty, IViewChangeCallBack viewChangeCallBack, IBeautyBarCallBack beautyBarCallBack, IVideoEffectBeautyGetSaveCfg saveCfg, IClickEventCallback clickCallback) {
        initView(context, stub);
        initData(effectBeauty, beautyBarCallBack, viewChangeCallBack, saveCfg, clickCallback);
    }

    /**
     * The list scrolls horizontally; a tap selects that filter through updateView.
     */
    private void initView(Context context, ViewStub stub) {
        View root = stub.inflate();
        beautyList = (RecyclerView) root.findViewById(R.id.beauty_list);

        beautyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new VideoEffectBeautyItemFilterAdapter(context);
        beautyList.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                // isClick true makes updateView report the click event, and showBar true lets the
                // bar appear for any index except 0.
                updateView(position, true, true);
                if (iViewChangeCallBack != null) {
                    iViewChangeCallBack.refreshQuickUI();
                }
            }
        });
    }


    /**
     * The callbacks are stored before the load starts, since the background work and updateView
     * read them.
     */
    private void initData(IEffectBeauty iEffectBeauty, IBeautyBarCallBack beautyBarCallBack, IViewChangeCallBack viewChangeCallBack, IVideoEffectBeautyGetSaveCfg saveCfg, IClickEventCallback clickCallback) {
        mIVideoEffectBeauty = iEffectBeauty;
        mCallBack = beautyBarCallBack;
        mIVideoEffectBeautyGetSaveCfg = saveCfg;
        iClickEventCallback = clickCallback;
        iViewChangeCallBack = viewChangeCallBack;
        // The first load shows the bar for the restored filter, unlike refreshUI.
        initData(true);
    }

    /**
     * Emits one item and never calls onComplete; the observer only acts in onNext.
     */
    private void initData(final boolean showBar) {
        Observable.create(new ObservableOnSubscribe<List<Filter>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Filter>> emitter) throws Exception {
                List<Filter> filters = VideoEffectBeautyCfg.createFilterBeatyList();
                // mFilterBeautyInfo is assigned on the background thread before onNext, so the
                // main-thread observer can read its index.
                mFilterBeautyInfo = VideoEffectBeautyCfg.createFilterBeautyInfo(beautyList.getContext(), filters, mIVideoEffectBeautyGetSaveCfg);
                emitter.onNext(filters);
            }
        }).subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Filter>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Filter> filters) {
                        mAdapter.setData(filters);
                        // Restores the stored index; this runs another updateView pass, which also
                        // re-applies that filter and saves again.
                        updateView(mFilterBeautyInfo.index, false, showBar);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reloads the list with showBar false, so the bar gets the level but stays hidden.
     */
    public void refreshUI() {
        initData(false);
    }

    /**
     * Example: tapping position 3 sets index 3, applies infos.get(3), reports the event mapped
     * from 3, saves, and then highlights row 3. Position must lie within infos, or get throws
     * inside the background task.
     */
    private void updateView(final int position, final boolean isClick, final boolean showBar) {
        Observable.create(new ObservableOnSubscribe<FilterBeautyItemInfo>() {
            @Override
            public void subscribe(ObservableEmitter<FilterBeautyItemInfo> emitter) throws Exception {
                mFilterBeautyInfo.index = position;
                // Index is written before the lookup, so the saved info already carries the new
                // selection.
                FilterBeautyItemInfo filterBeautyItemInfo = mFilterBeautyInfo.infos.get(mFilterBeautyInfo.index);
                mIVideoEffectBeauty.setFilterBeauty(filterBeautyItemInfo);
                if (isClick && iClickEventCallback != null) {
                    iClickEventCallback.onClick(ClickEventEnum.mapIntToValue(position).getIntValue());
                }
                mIVideoEffectBeautyGetSaveCfg.saveFilterBeautyInfo(beautyList.getContext(), mFilterBeautyInfo);
                emitter.onNext(filterBeautyItemInfo);
            }
        }).subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FilterBeautyItemInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FilterBeautyItemInfo filterBeautyItemInfo) {
                        // Redrawing every row clears the highlight on the previously selected
                        // filter.
                        mAdapter.setPosition(mFilterBeautyInfo.index);
                        mAdapter.notifyDataSetChanged();
                        // Index 0 never shows the bar, even when showBar is true. Only the shown
                        // tab sets the shared bar, so a refresh while another tab is open leaves
                        // it to that tab.
                        if (beautyList.getVisibility() == View.VISIBLE) {
                            // The level is converted with key 0, the same key updateValue uses to
                            // convert bar values back.
                            mCallBack.setBarValue(VideoEffectBeautyCfg.valueToSeekBarValue(0, filterBeautyItemInfo.level), showBar && mFilterBeautyInfo.index != 0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void select(boolean doRefresh) {
        // true shows this tab and re-sends its current filter to the bar; this is skipped before
        // the first load because mFilterBeautyInfo is still null.
        if (doRefresh) {
            beautyList.setVisibility(View.VISIBLE);
            if (mFilterBeautyInfo != null) {
                updateView(mFilterBeautyInfo.index, false, true);
            }
        } else {
            // Hiding the list also stops later updateView passes from writing the bar.
            beautyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateValue(int value, boolean save) {
        // mFilterBeautyInfo is null until the first load completes; there is nothing to change yet.
        if (mFilterBeautyInfo == null) {
            return;
        }
        // The item is changed in place, so the saved FilterBeautyInfo carries the new level.
        FilterBeautyItemInfo filterBeautyItemInfo = mFilterBeautyInfo.infos.get(mFilterBeautyInfo.index);
        // The inverse of valueToSeekBarValue(0, level) used in updateView, turning the bar
        // position back into a filter level.
        filterBeautyItemInfo.level = VideoEffectBeautyCfg.seekValueToValue(0, value);
        // The effect is applied at once on the caller's thread; only saving is deferred.
        mIVideoEffectBeauty.setFilterBeauty(filterBeautyItemInfo);

        if (save) {
            // Saving runs on the subscribe scheduler without switching back, since nothing is
            // drawn afterwards.
            Observable.just(mFilterBeautyInfo)
                    .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                    .subscribe(new Observer<FilterBeautyInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FilterBeautyInfo filterBeautyInfo) {
                            mIVideoEffectBeautyGetSaveCfg.saveFilterBeautyInfo(beautyList.getContext(), mFilterBeautyInfo);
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
}
