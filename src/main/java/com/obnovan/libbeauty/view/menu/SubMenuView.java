/*
 * Drives a RecyclerView already present in a given ViewGroup as a horizontal sub-menu, without
 * inflating a layout of its own. The constructor runs setup in a fixed order: find the list,
 * attach the layout manager and adapter, then register the click listener, which needs the adapter
 * to exist. A tap marks the row as selected and reports its SubMenuEnum to the view-switch and
 * click callbacks. bindData(List) loads new entries, selects the first one and switches to it.
 */
package com.obnovan.libbeauty.view.menu;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.entity.SubMenuEnum;
import com.obnovan.libbeauty.inf.IBeautyMenuCallBack;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IInitView;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.util.Utils;

import java.util.List;

public class SubMenuView implements IInitView {
    private RecyclerView recycler_enmu;
    private SubMenuAdapter menuAdapter;
    private IBeautyMenuCallBack mCallBack;
    private IClickEventCallback iClickEventCallback;
    /**
     * This group must contain the RecyclerView with id recycler_enmu, which initView takes from
     * it.
     */
    private ViewGroup viewGroup;

    public SubMenuView(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        recycler_enmu = viewGroup.findViewById(R.id.recycler_enmu);
    }

    @Override
    public void initDataBeforView() {

    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext(),RecyclerView.HORIZONTAL,false);
        recycler_enmu.setLayoutManager(layoutManager);
        menuAdapter = new SubMenuAdapter(viewGroup.getContext());
        recycler_enmu.setAdapter(menuAdapter);
    }

    @Override
    public void initListener() {
        menuAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is updated before the callbacks run, so the highlight changes even
                // when no callback is bound.
                menuAdapter.setPosition(position);
                SDkMenuInfo sDkMenuInfo = (SDkMenuInfo) menuAdapter.getData().get(position);
                SubMenuEnum mSunEmnu =  SubMenuEnum.mapIntToValue(sDkMenuInfo.Type);
                if (mCallBack != null)
                    mCallBack.switchView(mSunEmnu.getIntValue());
                if (iClickEventCallback != null) {
                    // Unlike the top menu, this click value is passed as-is, without mapping it
                    // through ClickEventEnum.
                    iClickEventCallback.onClick(mSunEmnu.getClickValue());
                }
            }
        });

    }

    public void bindData(IBeautyMenuCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void bindData(IClickEventCallback iClickEventCallback){
        this.iClickEventCallback = iClickEventCallback;
    }

    public void bindData(List<SDkMenuInfo> mMenuList) {
        if (Utils.isCollectionEmpty(mMenuList)) return;
        if (null != menuAdapter) {
            menuAdapter.notifyDataSetChanged(mMenuList);
            // Selecting index 0 right after the data swap keeps the highlighted row in step with
            // the view switched to below.
            menuAdapter.setPosition(0);
        }
        if(mCallBack != null){
            // This passes the first entry's raw Type, while a tap passes SubMenuEnum's int value
            // for the type. A callback bound after this call gets no switch until the next tap or
            // bind.
            mCallBack.switchView(mMenuList.get(0).Type);
        }
    }
}
