/*
 * Drives a hair effect list: init inflates the ViewStub into a horizontal RecyclerView, stores the
 * callbacks, then loads the effect list and saved HairdresBeautyInfo through RxJava, applying
 * results on the Android main thread. Tapping a row, selecting the tab and finishing a load all go
 * through updateView, which records the index in the shared mInfo, pushes that item to the
 * IEffectBeauty, saves the config and then moves the list highlight and seek bar. Seek bar changes
 * arrive through updateValue, which writes the current item's level directly and persists only
 * when isUp is true.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.faceunity.entity.Effect;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.model.RxjavaHelp;
import com.obnovan.libbeauty.view.beauty.IBeautyBarCallBack;
import com.obnovan.libbeauty.view.beauty.IVideoEffectBeautyView;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.HairdresBeautyInfo;
import com.obnovan.libxx.bean.HairdresBeautyItemInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

public class VideoEffectBeautyHaidresHelp implements IVideoEffectBeautyView {

    private RecyclerView beautyList;

    private VideoEffectBeautyHairdresAdapter mAdapter;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    private IViewChangeCallBack iViewChangeCallBack;
    private IBeautyBarCallBack mCallBack;
    private IClickEventCallback iClickEventCallback;
    private IEffectBeauty mIVideoEffectBeauty;
    private int mEffectsByEffectSize;
    /**
     * Shared selection state: null until refreshUI's first load completes its subscribe step, then
     * holds the item infos and the current index read by every later step.
     */
    private HairdresBeautyInfo mInfo;


    @Override
    public void init(Context context, ViewStub vs, IEffectBeauty iVideoEffectBeauty, IViewChangeCallBack iViewChangeCallBack, IBeautyBarCallBack beautyBarCallBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg, IClickEventCallback iClickEventCallback) {
        // initView must run first, because initData calls refreshUI, which uses beautyList and
        // mAdapter.
        initView(context, vs);
        initData(iVideoEffectBeauty, beautyBarCallBack, iViewChangeCallBack, iVideoEffectBeautyGetSaveCfg, iClickEventCallback);
    }

    private void initView(Context context, ViewStub vs) {
        View root = vs.inflate();
        beautyList = (RecyclerView) root.findViewById(R.id.beauty_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyList.setLayoutManager(linearLayoutManager);
        mAdapter = new VideoEffectBeautyHairdresAdapter(context);
        beautyList.setAdapter(mAdapter);
        // A tap applies and persists the item, reports a click and shows the seek bar, then asks
        // the owner to refresh its quick UI.
        mAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                updateView(position, true, true);
                if (iViewChangeCallBack != null) {
                    iViewChangeCallBack.refreshQuickUI();
                }
            }
        });
    }

    private void initData(IEffectBeauty iVideoEffectBeauty, IBeautyBarCallBack beautyBarCallBack, IViewChangeCallBack iViewChangeCallBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg, IClickEventCallback iClickEventCallback) {
        mIVideoEffectBeauty = iVideoEffectBeauty;
        mCallBack = beautyBarCallBack;
        mIVideoEffectBeautyGetSaveCfg = iVideoEffectBeautyGetSaveCfg;
        this.iClickEventCallback = iClickEventCallback;
        this.iViewChangeCallBack = iViewChangeCallBack;
        refreshUI();
    }

    public void refreshUI() {
        // Config loading runs on RxjavaHelp's scheduler; mInfo is assigned there before onNext, so
        // the main-thread observer can read its index.
        Observable.create(new ObservableOnSubscribe<List<Effect>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Effect>> e) throws Exception {
                List<Effect> beans = VideoEffectBeautyCfg.createHairBeatyList();
                mEffectsByEffectSize = VideoEffectBeautyCfg.getEffectsByEffectSize();
                mInfo = VideoEffectBeautyCfg.createHairBeatyInfo(beautyList.getContext(), beans, mEffectsByEffectSize, mIVideoEffectBeautyGetSaveCfg);
                e.onNext(beans);
            }
        }).subscribeOn(RxjavaHelp.getSubscribeOnSchedule()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Effect>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<Effect> value) {
                mAdapter.setData(value);
                // Reapplies the saved selection with isClick false, so no click event fires, and
                // with show false, so the bar stays hidden.
                updateView(mInfo.index, false, false);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * isClick controls the click report and show the seek bar's visibility; mInfo must already be
     * loaded because it is dereferenced directly.
     */
    private void updateView(int position, boolean isClick, boolean show) {
        Observable.create(new ObservableOnSubscribe<HairdresBeautyItemInfo>() {
            @Override
            public void subscribe(ObservableEmitter<HairdresBeautyItemInfo> e) throws Exception {
                // The index is written on the subscribe scheduler, and the observer reads it again
                // on the main thread.
                mInfo.index = position;
                HairdresBeautyItemInfo itemInfo = mInfo.infos.get(mInfo.index);
                mIVideoEffectBeauty.setHairdresBeautyInfo(itemInfo);
                if (isClick && iClickEventCallback != null) {
                    // Event codes are offsets from Hair_None, e.g. tapping row 2 reports
                    // Hair_None's value plus 2.
                    iClickEventCallback.onClick(ClickEventEnum.Hair_None.getIntValue() + position);
                }
                if (mIVideoEffectBeautyGetSaveCfg != null) {
                    mIVideoEffectBeautyGetSaveCfg.saveHairdresBeautyInfo(beautyList.getContext(), mInfo);
                }
                e.onNext(itemInfo);
            }
        }).subscribeOn(RxjavaHelp.getSubscribeOnSchedule()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HairdresBeautyItemInfo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull HairdresBeautyItemInfo value) {
                mAdapter.setPosition(mInfo.index);
                mAdapter.notifyDataSetChanged();
                // Row 0 resets the bar to 0 and hides it whatever show says; other rows map the
                // item's level to a bar position.
                if (mInfo.index == 0) {
                    mCallBack.setBarValue(0,false);
                } else {
                    mCallBack.setBarValue(VideoEffectBeautyCfg.valueToSeekBarValue(0, value.level),show);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void select(boolean select) {
        if (select) {
            beautyList.setVisibility(View.VISIBLE);
            if (mInfo != null) {
                updateView(mInfo.index, false, true);
            }
        } else {
            beautyList.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateValue(int value, boolean isUp) {
        HairdresBeautyItemInfo itemInfo = mInfo.infos.get(mInfo.index);
        // Converts the bar position into the stored level with the same type 0 used by
        // valueToSeekBarValue in updateView.
        itemInfo.level = VideoEffectBeautyCfg.seekValueToValue(0, value);
        mIVideoEffectBeauty.setHairdresBeautyInfo(itemInfo);
        // Saving only when isUp keeps intermediate drag values from being written; the save runs
        // on RxjavaHelp's scheduler with nothing delivered back.
        if (isUp) {
            Observable.just(mInfo).subscribeOn(RxjavaHelp.getSubscribeOnSchedule()).subscribe(new Observer<HairdresBeautyInfo>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull HairdresBeautyInfo value) {
                    if (mIVideoEffectBeautyGetSaveCfg != null) {
                        mIVideoEffectBeautyGetSaveCfg.saveHairdresBeautyInfo(beautyList.getContext(), mInfo);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });

        }
    }


}
