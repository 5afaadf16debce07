/*
 * Drives the quick-set template panel inside a given ViewGroup: it inflates a ViewStub, lists the
 * templates horizontally through QuickSetAdapter and handles taps on them. The constructor runs
 * the setup hooks in a fixed order, so the adapter exists before its click listener is attached.
 * bindData supplies the collaborators and the template list and inserts an extra entry at index 0.
 * A tap parses the template, marks its row, applies and saves it when an effect target is bound,
 * and reports a click code. The bar and seek callbacks required by ILogicUI do nothing.
 */
package com.obnovan.libbeauty.view.quick.logic;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IInitView;
import com.obnovan.libbeauty.view.ILogicUI;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.view.quick.QuickSetAdapter;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.bean.XBeautyInfo;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.util.Utils;

import java.util.List;

public class QuickSetLogicView implements IInitView, ILogicUI {

    private RecyclerView recyclerView;
    private QuickSetAdapter quickSetAdapter;
    private IEffectBeauty iEffectBeauty;
    private IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg;
    private IViewChangeCallBack callBack;
    private IClickEventCallback iClickEventCallback;
    private List<XBeautyInfo> setCfgInfoList;
    private XBeautyInfo nullInfo;

    /**
     * Host layout; it holds the ViewStub and supplies the Context for every parse, save and
     * adapter call.
     */
    private ViewGroup viewGroup;
    /**
     * Root inflated from the stub; show toggles its visibility.
     */
    private View stubRootView;

    /**
     * Order matters: initView inflates the stub, initData needs its RecyclerView, and initListener
     * needs the adapter from initData.
     */
    public QuickSetLogicView(ViewGroup v) {
        this.viewGroup = v;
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
        // A ViewStub replaces itself once inflated, so this lookup only works the first time;
        // initView runs once, from the constructor.
        ViewStub viewStub = viewGroup.findViewById(R.id.beauty_item_quickset);
        stubRootView = viewStub.inflate();
        recyclerView = stubRootView.findViewById(R.id.recycler_quickset);
    }

    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        quickSetAdapter = new QuickSetAdapter(viewGroup.getContext());
        recyclerView.setAdapter(quickSetAdapter);
    }

    @Override
    public void initListener() {
        quickSetAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View itemView, int position) {
                // setCfgInfoList must already be set by bindData with a non-empty list, and its
                // indices match the adapter rows.
                XBeautyInfo beautyInfo = setCfgInfoList.get(position);
                try {
                    beautyInfo.parsData(viewGroup.getContext(), beautyGetSaveCfg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure nothing is applied or reported, and the row mark stays.
                    return;
                }
                // The mark moves only after a successful parse.
                quickSetAdapter.setPosition(position);
                // Applying and saving need iEffectBeauty; with it null the row is still marked and
                // the click still reported.
                if (iEffectBeauty != null) {
                    iEffectBeauty.setQuickSet(beautyInfo);
                    // Stores the filter, skin, style, hair and makeup parts one after another
                    // through beautyGetSaveCfg.
                    beautyGetSaveCfg.saveFilterBeautyInfo(viewGroup.getContext(), beautyInfo.filterBeautyInfo);
                    beautyGetSaveCfg.saveSkinBeautyInfo(viewGroup.getContext(), beautyInfo.skinBeautyInfo);
                    beautyGetSaveCfg.saveStyleBeautyInfo(viewGroup.getContext(), beautyInfo.styleBeautyInfo);
                    beautyGetSaveCfg.saveHairdresBeautyInfo(viewGroup.getContext(), beautyInfo.hairdresBeautyInfo);
                    beautyGetSaveCfg.saveMakeupCustomBeautyInfos(viewGroup.getContext(), beautyInfo.makeupInfoMap);
                    if (callBack != null) {
                        callBack.refreshItemUI();
                    }
                }
                if (iClickEventCallback != null) {
                    // The reported code is Quick_set_none's value plus the index: the inserted
                    // entry at 0 reports the base value, and position 2 reports the base plus 2.
                    iClickEventCallback.onClick(ClickEventEnum.Quick_set_none.getIntValue() + position);
                }
            }
        });
    }

    public void bindData(IEffectBeauty iEffectBeauty,
                         IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg,
                         XBeautListInfo beautListInfo,
                         IViewChangeCallBack callBack,
                         IClickEventCallback iClickEventCallback) {
        this.iEffectBeauty = iEffectBeauty;
        this.beautyGetSaveCfg = beautyGetSaveCfg;
        this.callBack = callBack;
        this.iClickEventCallback = iClickEventCallback;
        // A null beautListInfo leaves the list null, and the check below then skips all list work.
        this.setCfgInfoList = beautListInfo != null ? beautListInfo.TemplateParamList : null;
        // A null or empty list gets no inserted entry and is not handed to the adapter.
        if (!Utils.isCollectionEmpty(setCfgInfoList)) {
            nullInfo = new XBeautyInfo();
            if (nullInfo != null) {
                nullInfo.Name = "恢复";
                try {
                    nullInfo.parsData(viewGroup.getContext(), beautyGetSaveCfg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Inserts into beautListInfo's own list object, so binding the same object twice
            // leaves two such entries at the front.
            this.setCfgInfoList.add(0, nullInfo);
            this.quickSetAdapter.notifyDataSetChanged(this.setCfgInfoList);
        }
    }

    /**
     * Replaces only the click callback, leaving the bound templates and collaborators untouched.
     */
    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
    }

    @Override
    public void refreshUI() {
        // Returns the mark to row 0, and skips the rebind when it is already there.
        if (this.quickSetAdapter != null && quickSetAdapter.getmPosition() != 0) {
            this.quickSetAdapter.setPosition(0);
        }
    }

    /**
     * This panel keeps no slider state, so bar values have no effect here.
     */
    @Override
    public void setBarValue(int value, boolean show) {

    }

    @Override
    public void setBarValue(int value, boolean show, int min, int max) {

    }

    @Override
    public void show(boolean show) {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        if (stubRootView != null) {
            stubRootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Seek events are ignored in this panel.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
