/*
 * Shows the style-beauty options as a horizontal list inside the view a ViewStub inflates, and
 * links the selected item to a shared seek bar and the effect engine. Each load builds the item
 * list on a background scheduler from the saved config, saves it back, then fills the adapter on
 * the main thread and selects the first item. Item clicks and bar moves change mSelectItemIndex
 * and that item's level in the adapter's list, which later calls read. Until a load finishes,
 * mSelectItemIndex is -1 and select and updateValue do nothing with the list.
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
import com.obnovan.libxx.bean.StyleBeautyInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Observer;
import z1.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class VideoEffectBeautyStyleViewHelp implements IVideoEffectBeautyView {

    private RecyclerView beautyList;
    private View beautyClear;

    /**
     * Owns the item list; updateValue changes levels in that list in place, so its contents are
     * the current style settings.
     */
    private VideoEffectBeautyItemAdapter mAdapter;
    private IEffectBeauty mIVideoEffectBeauty;
    private IBeautyBarCallBack mCallBack;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;
    /**
     * Stays -1 until the first async load finishes. select() and updateValue() rely on this so
     * they won't index an empty adapter before data arrives.
     */
    private int mSelectItemIndex = -1;//默认不选中任何类型
    private View mRootView;
    private IClickEventCallback iClickEventCallback;


    @Override
    public void init(final Context context, ViewStub viewStub, IEffectBeauty iVideoEffectBeauty, IViewChangeCallBack viewChangeCallBack, IBeautyBarCallBack iBeautyBarCallBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg, IClickEventCallback iClickEventCallback1) {
        // initView must run first because the async load in initData writes into mAdapter from its
        // main-thread subscriber.
        initView(context, viewStub);
        initData(context, iVideoEffectBeauty, iBeautyBarCallBack, iVideoEffectBeautyGetSaveCfg,iClickEventCallback1);
    }

    private void initView(final Context context, ViewStub viewStub) {
        // Inflating replaces the stub, so init can run only once per stub; the new root starts
        // visible, which lets the first load push its value to the bar.
        mRootView = viewStub.inflate();
        beautyList = mRootView.findViewById(R.id.beauty_list);
        beautyClear = mRootView.findViewById(R.id.beauty_clear);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        beautyList.setLayoutManager(linearLayoutManager);
        mAdapter = new VideoEffectBeautyItemAdapter(context);
        beautyList.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View v, int position) {
                // A user tap reports a click event and shows the bar, unlike the load and select
                // paths.
                updateView(position, true,true);
            }
        });

        beautyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear button reloads defaults rather than just zeroing the selected item.
                reset(context);
            }
        });
    }

    private void initData(final Context context, IEffectBeauty iVideoEffectBeauty, IBeautyBarCallBack iBeautyBarCallBack, IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg, IClickEventCallback iClickEventCallback1) {
        mIVideoEffectBeauty = iVideoEffectBeauty;
        mCallBack = iBeautyBarCallBack;
        mIVideoEffectBeautyGetSaveCfg = iVideoEffectBeautyGetSaveCfg;
        this.iClickEventCallback = iClickEventCallback1;
        // The first load uses the saved values, not defaults, and shows the bar.
        initData(context, false,true);
    }

    private void initData(final Context context, boolean useDefaultValue, final boolean showBar) {
        Observable
                .just(useDefaultValue)
                .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                .map(new Function<Boolean, List<BeautyItemUiInfo>>() {//生成风格列表并保存到本地配置
                    @Override
                    public List<BeautyItemUiInfo> apply(Boolean b) throws Exception {
                        // The flag from useDefaultValue reaches createStyleBeautyList here; reset
                        // passes true and the other loads pass false.
                        List<BeautyItemUiInfo> beautyItemUiInfos = VideoEffectBeautyCfg.createStyleBeautyList(context, b, mIVideoEffectBeautyGetSaveCfg);
                        // The built list is saved right away, so after a reset the defaults are
                        // also what the saved config holds.
                        mIVideoEffectBeautyGetSaveCfg.saveStyleBeautyInfo(context, VideoEffectBeautyCfg.createStyleBeautyInfo(beautyItemUiInfos));
                        return beautyItemUiInfos;
                    }
                })
                .observeOn(Schedulers.mainThread())
                .subscribe(new Consumer<List<BeautyItemUiInfo>>() {
                    @Override
                    public void accept(List<BeautyItemUiInfo> beautyItemUiInfos) throws Exception {
                        mAdapter.setData(beautyItemUiInfos);
                        // Every completed load, including refreshUI and reset, moves the selection
                        // back to the first item.
                        mSelectItemIndex = 0;
                        updateView(mSelectItemIndex, false,showBar);
                    }
                });
    }

    private void updateView(int position, boolean clickEvent,boolean realShowBar) {
        // The caller must pass an index inside the adapter's data, or the get below throws.
        mSelectItemIndex = position;
        mAdapter.setPosition(mSelectItemIndex);
        // The whole list is redrawn so the old selection loses its highlight as well as the new
        // one gaining it.
        mAdapter.notifyDataSetChanged();
        BeautyItemUiInfo beautyItemUiInfo = mAdapter.getData().get(mSelectItemIndex);
        // The bar range is always 100 steps wide starting at the item's minimum. For example, min
        // -50 gives a range of -50..50, and setBarValue offsets the progress by min. Only the shown
        // tab sets the shared bar, so a refresh while another tab is open leaves it to that tab.
        int min = VideoEffectBeautyCfg.getSeekBarMinValue(beautyItemUiInfo.nameId);
        if (mRootView.getVisibility() == View.VISIBLE) {
            mCallBack.setBarValue(VideoEffectBeautyCfg.valueToSeekBarValue(beautyItemUiInfo.nameId, beautyItemUiInfo.level), realShowBar, min, min + 100);
        }

        if (clickEvent && this.iClickEventCallback != null) {
            // Event ids follow the list order from style_thin_face, so position 2 reports
            // style_thin_face's value plus 2.
            this.iClickEventCallback.onClick(position + ClickEventEnum.style_thin_face.getIntValue());
        }
    }

    @Override
    public void select(boolean select) {
        mRootView.setVisibility(select ? View.VISIBLE : View.GONE);
        // Hiding never touches the bar; only showing a loaded tab pushes the current item's value
        // to it.
        if (select && mSelectItemIndex != -1) {
            updateView(mSelectItemIndex, false,true);
        }
    }

    @Override
    public void updateValue(int value, boolean autoSave) {
        // Before the first load completes there is no item to change.
        if (mSelectItemIndex == -1) {
            return;
        }
        List<BeautyItemUiInfo> data = mAdapter.getData();
        // The item is the one in the adapter's own list, so setting level here also changes what
        // updateView and later saves read.
        BeautyItemUiInfo beautyItemUiInfo = data.get(mSelectItemIndex);
        int finalValue = VideoEffectBeautyCfg.seekValueToValue(beautyItemUiInfo.nameId, value);
        beautyItemUiInfo.level = finalValue;

        final StyleBeautyInfo styleBeautyInfo = VideoEffectBeautyCfg.createStyleBeautyInfo(data);
        // The effect gets the whole style set built from every item, not just the changed one, on
        // each call.
        mIVideoEffectBeauty.setStyleBeauty(styleBeautyInfo);

        // During a drag autoSave is false so only the effect updates; the save runs once on
        // release, off the main thread.
        if (autoSave) {
            Observable
                    .just(styleBeautyInfo)
                    .subscribeOn(RxjavaHelp.getSubscribeOnSchedule())
                    .subscribe(new Observer<StyleBeautyInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(StyleBeautyInfo o) {
                            // The list view's context is used here because this observer gets no
                            // context.
                            mIVideoEffectBeautyGetSaveCfg.saveStyleBeautyInfo(beautyList.getContext(), o);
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

    public void refreshUI(Context context){
        // Reloads the saved values, but passes showBar false, so if this tab is shown the shared
        // bar is hidden after the load.
        initData(context, false,false);
    }

    private void reset(Context context) {
        if(iClickEventCallback != null){
            // The reset event is sent before the reload starts, as the reload finishes later.
            this.iClickEventCallback.onClick(ClickEventEnum.style_reset.getIntValue());
        }
        initData(context, true,true);
    }
}
