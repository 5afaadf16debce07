/*
 * Builds the makeup panel by inflating a view stub that holds a horizontal list of makeup
 * categories, a clear button and a nested item panel run by VideoEffectBeautyMakeupItemHelp. Call
 * init before bindData, because bindData fills the adapter and hands the callbacks to the item
 * helper that initView creates. Tapping a category passes its type and name to the item helper and
 * hides the category list. The item helper later calls result() through IMakeItemCallBack to show
 * the list again and hide itself. The clear button drops the helper's cached state and clears the
 * effect's makeup.
 */
package com.obnovan.libbeauty.view.makeup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.view.beauty.IBeautyBarCallBack;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.MakeUpUiInfo;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

/**
 * Serves as the IMakeItemCallBack for its own item helper, so the item panel can hand control back
 * here.
 */
public class VideoEffectBeautyMakeupHelp implements IMakeItemCallBack {

    private View rootView;
    private IEffectBeauty mIVideoEffectBeauty;
    private IBeautyBarCallBack mBeautyBarCallBack;
    private VideoEffectBeautyMakeupItemHelp mItemHelp;
    private View makeupCustom;
    private VideoEffectBeautyMakeupCustomAdapter mAdapter;
    private RecyclerView beautyList;
    private View beautyClear;
    private IClickEventCallback iClickEventCallback;

    public void init(Context context, ViewStub viewStub) {
        initView(context, viewStub);
    }

    private void initView(Context context, ViewStub viewStub) {
        // A ViewStub inflates only once, so init must be called a single time per instance.
        rootView = viewStub.inflate();
        makeupCustom = rootView.findViewById(R.id.makeup_custom);
        beautyClear = rootView.findViewById(R.id.beauty_clear);
        beautyList = rootView.findViewById(R.id.beauty_list);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        beautyList.setLayoutManager(manager);
        mAdapter = new VideoEffectBeautyMakeupCustomAdapter(context);
        beautyList.setAdapter(mAdapter);
        // The two listeners use mItemHelp, which is assigned only at the end of initView; this
        // works because taps arrive after initView has returned.
        mAdapter.setOnItemClick(new CYJHRecyclerAdapter.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                MakeUpUiInfo info = mAdapter.getData().get(position);
                mItemHelp.updateData(info.type, info.name);
                makeupCustom.setVisibility(View.GONE);
                if (iClickEventCallback != null) {
                    // The reported event code is the foundation tab value offset by the list
                    // position, so position 2 reports that value plus 2.
                    iClickEventCallback.onClick(ClickEventEnum.MAKEUP_TAB_FOUNDATION.getIntValue() + position);
                }
            }
        });
        beautyClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the helper's cached map means its next refreshUI reloads the map from
                // saved config rather than reusing the old selections.
                mItemHelp.clearMakeup();
                mIVideoEffectBeauty.clearMakeup();
                if (iClickEventCallback != null) {
                    iClickEventCallback.onClick(ClickEventEnum.MAKEUP_NONE.getIntValue());
                }
            }
        });
        mItemHelp = new VideoEffectBeautyMakeupItemHelp();
        mItemHelp.init(context, rootView.findViewById(R.id.view_video_effect_beauty_makeup_item));
    }


    public void bindData(IEffectBeauty iEffectBeauty, IBeautyBarCallBack beautyBarCallBack, IClickEventCallback clickEventCallback, IViewChangeCallBack viewChangeCallBack, IBeautyColorBarCallBack beautyColorBarCallBack, IVideoEffectBeautyGetSaveCfg getSaveCfg) {
        mIVideoEffectBeauty = iEffectBeauty;
        mBeautyBarCallBack = beautyBarCallBack;
        iClickEventCallback = clickEventCallback;
        // The category list comes from config here, not in initView, so the adapter stays empty
        // until bindData runs.
        mAdapter.notifyDataSetChanged(VideoEffectBeautyCfg.createMakeCustomBeatyList(rootView.getContext()));
        mItemHelp.bindData(iEffectBeauty, clickEventCallback, viewChangeCallBack, this, beautyBarCallBack, beautyColorBarCallBack, getSaveCfg);
    }

    /**
     * 是否可见
     *
     * @param visible
     */
    public void select(boolean visible) {
        // When the category list is hidden, an item panel is open, so re-selecting it restores the
        // item's bar values; the return skips the zero reset below.
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
            if (makeupCustom.getVisibility() == View.GONE) {
                if (mItemHelp != null) {
                    mItemHelp.select(true);
                    return;
                }
            }
            // Only the category list is showing and no item is active, so the seek bar drops to 0
            // without animation.
            mBeautyBarCallBack.setBarValue(0, false);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    public void updateValue(Context context, int seekBarValue, boolean save) {
        mItemHelp.updateValue(context, seekBarValue, save);
    }

    public void updateColorValue(int seekColorBarValue) {
        mItemHelp.updateColorValue(rootView.getContext(), seekColorBarValue);
    }

    /**
     * Called by the item helper's result button after it has zeroed both bars.
     */
    @Override
    public void result() {
        makeupCustom.setVisibility(View.VISIBLE);
        mItemHelp.select(false);
    }

    public void refreshUI() {
        if (mItemHelp != null) {
            // Passing true makes the item helper reload its map from saved config.
            mItemHelp.refreshUI(true);
        }
    }
}
