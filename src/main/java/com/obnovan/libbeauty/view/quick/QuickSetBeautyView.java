/*
 * A custom view that lists quick-set templates horizontally through QuickSetAdapter. bindData
 * supplies the collaborators and the template list, inserts an extra entry at index 0 and hands
 * the list to the adapter. A tap parses that template, moves the adapter mark, applies and saves
 * the template when an effect target is bound, and then reports a click code. initData must run
 * before initListener, which uses the adapter it creates, and bindData must supply a non-empty
 * list before any tap, since taps index setCfgInfoList.
 */
package com.obnovan.libbeauty.view.quick;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.widget.BaseView;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.XBeautyInfo;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.util.Utils;

import java.util.List;

public class QuickSetBeautyView extends BaseView {

    private RecyclerView recyclerView;
    private QuickSetAdapter quickSetAdapter;
    private IEffectBeauty iEffectBeauty;
    private IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg;
    private IViewChangeCallBack callBack;
    private IClickEventCallback iClickEventCallback;
    /**
     * Same list object as the adapter's data, so a tapped position indexes the same template the
     * row shows.
     */
    private List<XBeautyInfo> setCfgInfoList;
    /**
     * Entry built in bindData from just a Name and a parsData call; it always sits at index 0
     * after binding.
     */
    private XBeautyInfo nullInfo;

    public QuickSetBeautyView(Context context) {
        super(context);
    }

    public QuickSetBeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickSetBeautyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_effect_beauty_quickset, this);
        recyclerView = findViewById(R.id.recycler_quickset);
    }

    @Override
    public void initData() {
        // Horizontal, non-reversed layout: row 0 is the leftmost item.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        quickSetAdapter = new QuickSetAdapter(getContext());
        recyclerView.setAdapter(quickSetAdapter);
    }

    @Override
    public void initListener() {
        // The close button only asks callBack to show the menu; with no callBack bound the tap
        // does nothing.
        findViewById(R.id.beauty_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.showMenu();
                }
            }
        });

        quickSetAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View itemView, int position) {
                XBeautyInfo beautyInfo = setCfgInfoList.get(position);
                try {
                    // If parsing fails, nothing is applied or saved, and the row is not marked.
                    beautyInfo.parsData(getContext(), beautyGetSaveCfg);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The mark moves only after a successful parse.
                quickSetAdapter.setPosition(position);
                // Applying and saving happen only when iEffectBeauty is bound; with it null, the
                // row is still marked and the click still reported.
                if (iEffectBeauty != null) {
                    iEffectBeauty.setQuickSet(beautyInfo);
                    // Saving uses beautyGetSaveCfg from the same bindData call, storing the
                    // filter, skin, style, hair and makeup parts one after another.
                    beautyGetSaveCfg.saveFilterBeautyInfo(getContext(), beautyInfo.filterBeautyInfo);
                    beautyGetSaveCfg.saveSkinBeautyInfo(getContext(), beautyInfo.skinBeautyInfo);
                    beautyGetSaveCfg.saveStyleBeautyInfo(getContext(), beautyInfo.styleBeautyInfo);
                    beautyGetSaveCfg.saveHairdresBeautyInfo(getContext(), beautyInfo.hairdresBeautyInfo);
                    beautyGetSaveCfg.saveMakeupCustomBeautyInfos(getContext(), beautyInfo.makeupInfoMap);
                    if (callBack != null) {
                        callBack.refreshItemUI();
                    }
                }
                if (iClickEventCallback != null) {
                    // The reported code is a base value plus the index: position 0 (the inserted
                    // entry) reports Quick_set_none's value itself, and position 3 reports that
                    // value plus 3.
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
        // For a null or empty list no entry is inserted and the adapter is not given data.
        if (!Utils.isCollectionEmpty(setCfgInfoList)) {
            nullInfo = new XBeautyInfo();
            if (nullInfo != null) {
                nullInfo.Name = "恢复";
                try {
                    nullInfo.parsData(getContext(), beautyGetSaveCfg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Inserts into the list object held by beautListInfo; binding the same object again
            // puts a second entry at the front.
            this.setCfgInfoList.add(0, nullInfo);
            // Index 0 of the adapter's data is now the inserted entry, and each template moves one
            // place right.
            this.quickSetAdapter.notifyDataSetChanged(this.setCfgInfoList);
        }
    }

    /**
     * Replaces only the click callback; the templates and other collaborators stay as they were.
     */
    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
    }

    public void refreshUI() {
        // Moves the mark back to row 0 and skips the full rebind when it is already there.
        if (this.quickSetAdapter != null && quickSetAdapter.getmPosition() != 0) {
            this.quickSetAdapter.setPosition(0);
        }
    }
}
