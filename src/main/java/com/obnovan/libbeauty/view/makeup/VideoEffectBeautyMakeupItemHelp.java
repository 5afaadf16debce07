/*
 * Drives the item panel for one makeup category. It lists that category's items, applies the
 * chosen item's parameters, intensity and color to IEffectBeauty, and saves each category's
 * choices through IVideoEffectBeautyGetSaveCfg. Shared state is mMakeupCustomBeautyMap, which
 * holds per-type info loaded from config, and mCurrMakeupCustomBeautyInfo, the current type's
 * entry, whose index is the selected item. refreshUI builds both on the RxJava subscribe
 * scheduler, then fills the adapter and calls setView on the main thread. updateView, updateValue
 * and updateColorValue all read the current entry, so they depend on a finished refreshUI.
 * bindData must run first, since the callbacks it stores are called directly.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.faceunity.entity.MakeupItem;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ConversionEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.model.RxjavaHelp;
import com.obnovan.libbeauty.view.beauty.IBeautyBarCallBack;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.MakeupCustomBeautyInfo;
import com.obnovan.libxx.bean.MakeupCustomBeautyItemInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class VideoEffectBeautyMakeupItemHelp {
    /*美妆view*/
    private View rootView;
    /*当前美妆信息*/
    private Map<Integer, MakeupCustomBeautyInfo> mMakeupCustomBeautyMap;
    /**
     * Its index selects both the entry in its info list and the adapter row, so the two lists are
     * indexed alike.
     */
    private MakeupCustomBeautyInfo mCurrMakeupCustomBeautyInfo;
    /*根据不同中类刷新界面*/
    private ImageView beautyMakeupResult;
    private TextView beautyMakeupText;
    private RecyclerView beautyList;
    private VideoEffectBeautyMakeupCustomItemAdapter mAdapter;
    private IEffectBeauty mIVideoEffectBeauty;
    /**
     * The current category; setView treats type 0 as having no color choice.
     */
    private int type;
    private IBeautyBarCallBack mBarCallBack;
    private IBeautyColorBarCallBack mBeautyColorBarCallBack;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    /**
     * The owning panel helper; result() on it shows the category list again.
     */
    private IMakeItemCallBack mMakeUpCallBack;
    private IViewChangeCallBack viewChangeCallBack;
    private IClickEventCallback iClickEventCallback;

    public void init(Context context, ViewStub viewStub) {
        initView(context, viewStub);
    }

    private void initView(Context context, ViewStub viewStub) {
        rootView = viewStub.inflate();
        beautyMakeupResult = rootView.findViewById(R.id.beauty_makeup_result);
        beautyMakeupText = rootView.findViewById(R.id.beauty_makeup_text);
        beautyList = rootView.findViewById(R.id.beauty_list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        beautyList.setLayoutManager(manager);
        mAdapter = new VideoEffectBeautyMakeupCustomItemAdapter(context);
        beautyList.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                // Applying the item runs asynchronously, so refreshQuickUI may be called before
                // the effect has been updated.
                updateView(position);
                if (viewChangeCallBack != null) {
                    viewChangeCallBack.refreshQuickUI();
                }
                if (iClickEventCallback != null) {
                    // The event code is the category's transform value plus the tapped position.
                    iClickEventCallback.onClick(ConversionEnum.mapIntToValue(type).getTransformValue() + position);
                }
            }
        });
        beautyMakeupResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both bars are zeroed before handing back, so no stale item value stays visible.
                mBarCallBack.setBarValue(0, false);
                mBeautyColorBarCallBack.setColorBarValue(null, 0, false);
                mMakeUpCallBack.result();
            }
        });
    }

    public void bindData(IEffectBeauty iEffectBeauty, IClickEventCallback clickEventCallback, IViewChangeCallBack viewChangeCallBack, IMakeItemCallBack makeItemCallBack, IBeautyBarCallBack beautyBarCallBack, IBeautyColorBarCallBack beautyColorBarCallBack, IVideoEffectBeautyGetSaveCfg getSaveCfg) {
        mIVideoEffectBeauty = iEffectBeauty;
        mMakeUpCallBack = makeItemCallBack;
        mBarCallBack = beautyBarCallBack;
        mBeautyColorBarCallBack = beautyColorBarCallBack;
        mIVideoEffectBeautyGetSaveCfg = getSaveCfg;
        this.viewChangeCallBack = viewChangeCallBack;
        iClickEventCallback = clickEventCallback;
    }


    /**
     * 是否可见
     *
     * @param visible
     */
    public void select(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
            if (mCurrMakeupCustomBeautyInfo != null) {
                // Restores the bars for the item last chosen in this category, animating the seek
                // bar.
                setView(mCurrMakeupCustomBeautyInfo.index, true);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置值
     *
     * @param value
     */
    public void updateValue(final Context context, final int value, final boolean isSave) {
        // Both subscribe and observe use the background scheduler, so the effect update and save
        // run off the main thread.
        Observable.just(value)
                .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .observeOn(RxjavaHelp.getSubscribeOnSchedule())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        MakeupCustomBeautyItemInfo makeupCustomBeautyItemInfo = mCurrMakeupCustomBeautyInfo.info.get(mCurrMakeupCustomBeautyInfo.index);
                        // The seek value is converted through seekValueToValue and written into
                        // the current item's info, so the map holds the new level before it is
                        // saved.
                        makeupCustomBeautyItemInfo.level = VideoEffectBeautyCfg.seekValueToValue(0, value);
                        mIVideoEffectBeauty.setMakeupItemIntensity(makeupCustomBeautyItemInfo.intensityName, makeupCustomBeautyItemInfo.level);
                        // With isSave false the effect changes but nothing is written, which lets
                        // intermediate values be applied without saving each one.
                        if (isSave && mIVideoEffectBeautyGetSaveCfg != null) {
                            mIVideoEffectBeautyGetSaveCfg.saveMakeupCustomBeautyInfos(context, mMakeupCustomBeautyMap);
                        }
                    }
                });
    }

    public void updateColorValue(final Context context, int seekColorBarValue) {
        // The bar position is shifted by 3 to get a color index; bar position 2 becomes colorIndex
        // 5, picking entry 5 of the item's color list, and setView reverses this by subtracting 3.
        Observable.just(seekColorBarValue + 3)
                .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .observeOn(RxjavaHelp.getSubscribeOnSchedule())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // The adapter row and the info entry share the current index, so both
                        // refer to the same item.
                        MakeupItem item = mAdapter.getData().get(mCurrMakeupCustomBeautyInfo.index);
                        MakeupCustomBeautyItemInfo makeupCustomBeautyItemInfo = mCurrMakeupCustomBeautyInfo.info.get(mCurrMakeupCustomBeautyInfo.index);
                        makeupCustomBeautyItemInfo.colorIndex = integer;
                        makeupCustomBeautyItemInfo.colorName = item.getColorName();
                        makeupCustomBeautyItemInfo.colors = item.getColorList().get(integer);
                        mIVideoEffectBeauty.setMakeupItemColor(makeupCustomBeautyItemInfo.colorName, makeupCustomBeautyItemInfo.colors);
                        mIVideoEffectBeautyGetSaveCfg.saveMakeupCustomBeautyInfos(context, mMakeupCustomBeautyMap);
                    }
                });
    }

    /**
     * 切换美妆类别并刷新UI
     */
    public void updateData(int type, String name) {
        rootView.setVisibility(View.VISIBLE);
        beautyMakeupText.setText(name);
        // The list scrolls back to the start only when the category changes; re-opening the same
        // category keeps its scroll position.
        if (this.type != type) {
            beautyList.smoothScrollToPosition(0);
        }
        this.type = type;
        // Passing false reuses the cached map if one is already loaded.
        refreshUI(false);
    }

    /**
     * The map is reloaded when isClear is true or when clearMakeup has nulled it; otherwise
     * in-memory selections are kept.
     */
    public void refreshUI(boolean isClear) {
        Observable.just(type)
                .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .map(new Function<Integer, List<MakeupItem>>() {
                    @Override
                    public List<MakeupItem> apply(Integer integer) throws Exception {
                        // The type is captured by just(type) when refreshUI is called, so a later
                        // change to the field does not affect this run.
                        List<MakeupItem> list = VideoEffectBeautyCfg.createMakeCustomBeatyItemList(rootView.getContext(), integer);
                        if (mMakeupCustomBeautyMap == null || isClear) {
                            mMakeupCustomBeautyMap = VideoEffectBeautyCfg.createMakeupCustomBeautyMap(rootView.getContext(), mIVideoEffectBeautyGetSaveCfg);
                        }
                        // The current entry is replaced on every refresh, taken from the map for
                        // this type.
                        mCurrMakeupCustomBeautyInfo = VideoEffectBeautyCfg.createMakeupCustomBeautyInfo(list, mMakeupCustomBeautyMap, integer);
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MakeupItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(List<MakeupItem> list) {
                        mAdapter.setData(list);
                        // Restoring the view after a refresh does not animate the seek bar.
                        setView(mCurrMakeupCustomBeautyInfo.index, false);
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 选中某一项并应用到美妆效果
     *
     * @param position
     */
    private void updateView(final int position) {
        Observable.just(position)
                .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .map(new Function<Integer, MakeupCustomBeautyItemInfo>() {
                    @Override
                    public MakeupCustomBeautyItemInfo apply(Integer integer) throws Exception {
                        Log.d("fuck", "sss=" + Thread.currentThread().getName());
                        List<MakeupItem> makeupItems = mAdapter.getData();
                        //校验
                        if (mCurrMakeupCustomBeautyInfo.info.size() <= position) {
                            mCurrMakeupCustomBeautyInfo = VideoEffectBeautyCfg.resetMakeupCustomBeautyInfo(makeupItems, mMakeupCustomBeautyMap, type);
                        }
                        // The index is set before it is read below, so the effect and the saved
                        // map both reflect the new selection.
                        mCurrMakeupCustomBeautyInfo.index = position;
                        MakeupCustomBeautyItemInfo makeupCustomBeautyItemInfo = mCurrMakeupCustomBeautyInfo.info.get(mCurrMakeupCustomBeautyInfo.index);
                        MakeupItem makeupItem = makeupItems.get(position);
                        if (makeupItem.getColorList() != null) {
                            // A stored color index outside the item's color list falls back to 0;
                            // with 8 colors, colorIndex 9 becomes 0 and colors becomes entry 0.
                            if (makeupItem.getColorList().size() <= makeupCustomBeautyItemInfo.colorIndex) {
                                makeupCustomBeautyItemInfo.colorIndex = 0;
                                makeupCustomBeautyItemInfo.colors = makeupItem.getColorList().get(makeupCustomBeautyItemInfo.colorIndex);
                            }
                        }
                        // The item's parameters are applied first, then its intensity and color
                        // are layered on top.
                        mIVideoEffectBeauty.setMakeupCustomBeauty(makeupItem.getParamMap());
                        mIVideoEffectBeauty.setMakeupItemIntensity(makeupCustomBeautyItemInfo.intensityName, makeupCustomBeautyItemInfo.level);
                        mIVideoEffectBeauty.setMakeupItemColor(makeupCustomBeautyItemInfo.colorName, makeupCustomBeautyItemInfo.colors);
                        mIVideoEffectBeautyGetSaveCfg.saveMakeupCustomBeautyInfos(rootView.getContext(), mMakeupCustomBeautyMap);
                        return makeupCustomBeautyItemInfo;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MakeupCustomBeautyItemInfo>() {
                    @Override
                    public void onSubscribe(Disposable mSubscription) {
                    }

                    @Override
                    public void onNext(MakeupCustomBeautyItemInfo makeupCustomBeautyItemInfo) {
                        Log.d("fuck", "6666=" + Thread.currentThread().getName());
                        // The bars are redrawn on the main thread with animation once the effect
                        // has been applied.
                        setView(position, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void setView(int position, boolean animator) {
        mAdapter.setPosition(position);
        mAdapter.notifyDataSetChanged();
        MakeupItem makeupItem = mAdapter.getData().get(position);

        // The bar values come from the current entry's index, not from position; every caller
        // passes that same index.
        int index = mCurrMakeupCustomBeautyInfo.index;
        MakeupCustomBeautyItemInfo itemInfo = mCurrMakeupCustomBeautyInfo.info.get(index);
        // Index 0 zeros both bars without showing any level or colors.
        if (index == 0) {
            mBarCallBack.setBarValue(0, false);
            mBeautyColorBarCallBack.setColorBarValue(null, 0, false);
        } else {
            mBarCallBack.setBarValue(VideoEffectBeautyCfg.valueToSeekBarValue(0, itemInfo.level), animator);
            // Category type 0 always hides the color choice.
            if (type == 0) {
                mBeautyColorBarCallBack.setColorBarValue(null, 0, false);
            } else {
                if (makeupItem.getColorList() == null) {
                    // Items without a color list return early, leaving the color bar as it was.
                    return;
                }
                List list = new ArrayList();
                // Entries 3 to 7 (the end of subList is exclusive) fill a five-color bar, so the
                // color list needs at least 8 entries; colorIndex 5 shows as bar position 2.
                list.addAll(makeupItem.getColorList().subList(3, 8));
                mBeautyColorBarCallBack.setColorBarValue(list, itemInfo.colorIndex - 3, true);
            }
        }
    }

    public void clearMakeup() {
        // With both fields null, select(true) skips setView and the next refreshUI reloads the map
        // from saved config.
        mMakeupCustomBeautyMap = null;
        mCurrMakeupCustomBeautyInfo = null;
    }
}
