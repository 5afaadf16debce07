/*
 * Shows a top-level menu as a grid with one row. The column count equals the number of entries, so
 * each entry gets an equal-width cell. initData fills it with two default entries (types 1 and 2),
 * and bindData(List) can replace them and reset the column count. A tap maps the tapped entry's
 * type through MenuEnum. It then reports the result to two optional listeners: the menu callback
 * gets the enum's int value to switch views, and the click callback gets a click-event value
 * derived from the enum.
 */
package com.obnovan.libbeauty.view.menu;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.entity.MenuEnum;
import com.obnovan.libbeauty.inf.IBeautyMenuCallBack;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.widget.BaseView;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BeautyMenuView extends BaseView {
    public static final String TAG = "BeautyMenuView";
    private RecyclerView recycler_enmu;
    private IBeautyMenuCallBack mCallBack;
    private IClickEventCallback iClickEventCallback;
    private MenuAdapter menuAdapter;

    public BeautyMenuView(Context context) {
        super(context);
    }

    public BeautyMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_audio_effect_menu, this, true);
        recycler_enmu = findViewById(R.id.recycler_enmu);
    }

    @Override
    public void initData() {
        // The adapter is created here, not in initView, so initListener and bindData(List) depend
        // on initData having run first. bindData(List) guards against a null adapter, but
        // initListener does not.
        menuAdapter = new MenuAdapter(getContext());
        recycler_enmu.setAdapter(menuAdapter);
        List<SDkMenuInfo> mMenuList = new ArrayList<>();
        mMenuList.add(new SDkMenuInfo(1,"美颜",""));
        mMenuList.add(new SDkMenuInfo(2,"美妆",""));
        // The span count equals the entry count, so the two defaults give two columns side by side
        // in one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mMenuList.size());
        recycler_enmu.setLayoutManager(gridLayoutManager);
        menuAdapter.notifyDataSetChanged(mMenuList);
    }

    @Override
    public void initListener() {
        menuAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data. The cast holds only while every
                // item stored there is an SDkMenuInfo.
                SDkMenuInfo sDkMenuInfo = (SDkMenuInfo) menuAdapter.getData().get(position);
                MenuEnum menuEnum = MenuEnum.mapIntToValue(sDkMenuInfo.Type);
                if (mCallBack != null)
                    mCallBack.switchView(menuEnum.getIntValue());
                if (iClickEventCallback != null) {
                    // The click value goes through ClickEventEnum and back to an int before it is
                    // sent.
                    iClickEventCallback.onClick(ClickEventEnum.mapIntToValue(menuEnum.getClickValue()).getIntValue());
                }
            }
        });

    }

    /**
     * The callbacks are kept in fields and read on every tap, so they can be bound or replaced at
     * any time. Taps made before binding are simply not reported.
     */
    public void bindData(IBeautyMenuCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void bindData(IClickEventCallback iClickEventCallback){
        this.iClickEventCallback = iClickEventCallback;
    }

    public void bindData(List<SDkMenuInfo> mMenuList) {
        // A null or empty list returns early and keeps the current entries. This also keeps the
        // span count from being zero, which GridLayoutManager does not accept.
        if (Utils.isCollectionEmpty(mMenuList)) return;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mMenuList.size());
        recycler_enmu.setLayoutManager(gridLayoutManager);

        if (null != menuAdapter) {
            menuAdapter.notifyDataSetChanged(mMenuList);
        }

    }
}
