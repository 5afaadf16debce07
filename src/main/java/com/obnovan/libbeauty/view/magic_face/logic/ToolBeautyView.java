/*
 * Drives the sticker panel. It inflates the panel from a ViewStub, lists stickers horizontally
 * through MagicFaceAdapter, and acts as that adapter's IMagicSetCallBack. The constructor runs the
 * init steps in order, so the content view must already contain the stub. bindData then supplies
 * the effect engine, the config store and the sticker list. Selections reach the engine through
 * magicFace and are reported as click codes through iClickEventCallback, while the cancel view
 * clears the effect, the shared selection and the stored choice.
 */
package com.obnovan.libbeauty.view.magic_face.logic;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.StickersInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IInitView;
import com.obnovan.libbeauty.inf.IMagicSetCallBack;
import com.obnovan.libbeauty.view.ILogicUI;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.view.magic_face.adapter.MagicFaceAdapter;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.entity.MagicFaceCfgInfo;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.util.Utils;

import java.util.List;

/**
 * 特效
 */

public class ToolBeautyView implements IInitView, IMagicSetCallBack, ILogicUI {

    @Override
    public void initDataBeforView() {
    }

    @Override
    public void initView() {
        // Inflating replaces the stub in its parent, so this lookup works only once per content
        // view.
        stubRootView = ((ViewStub) viewGroup.findViewById(R.id.beauty_item_tool)).inflate();
        mCancel = stubRootView.findViewById(R.id.iv_icon_none);
        mMagicFaceListView = (RecyclerView) stubRootView.findViewById(R.id.liveAnchorMagicFaceList);
    }

    @Override
    public void initData() {
        mAdapter = new MagicFaceAdapter(viewGroup.getContext(), this);
        mMagicFaceListView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), RecyclerView.HORIZONTAL, false));
        mMagicFaceListView.setAdapter(mAdapter);
        // At construction PropsStickersList is still null; the real list arrives through bindData.
        mAdapter.notifyDataSetChanged(PropsStickersList);
    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh MagicFaceCfgInfo goes through magicFace, so it gets the same type and
                // index stamp as a real selection.
                magicFace(new MagicFaceCfgInfo());
                // Clearing the shared ID means no item matches on rebind, and saving an empty
                // ToolInfo replaces the stored choice.
                MagicFaceAdapter.sCurrentMagicFaceID = "";
                mAdapter.notifyDataSetChanged();
                if (null != beautyGetSaveCfg) {
                    beautyGetSaveCfg.saveToolInfo(viewGroup.getContext(), new ToolInfo());
                }
                if (null != iClickEventCallback) {
                    iClickEventCallback.onClick(ClickEventEnum.Tool_None.getIntValue());
                }
            }
        });
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    private MagicFaceAdapter mAdapter;
    private List<StickersInfo> PropsStickersList;
    private View mCancel;
    private RecyclerView mMagicFaceListView;
    private View viewGroup;
    private IViewChangeCallBack callBack;
    private View stubRootView;
    private IEffectBeauty iEffectBeauty;
    private IClickEventCallback iClickEventCallback;
    private IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg;

    public ToolBeautyView(ViewGroup contentView) {
        this.viewGroup = contentView;
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
    }

    public void bindData(IEffectBeauty iEffectBeauty, IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg, XPropInfo xPropInfo, IViewChangeCallBack callBack, IClickEventCallback iClickEventCallback) {
        this.iEffectBeauty = iEffectBeauty;
        this.beautyGetSaveCfg = beautyGetSaveCfg;
        this.iClickEventCallback = iClickEventCallback;
        this.callBack = callBack;
        // Callbacks are stored even when the sticker list is null or empty; in that case the
        // adapter keeps its previous list and config.
        if (null == xPropInfo || Utils.isCollectionEmpty(xPropInfo.PropsStickersList)) {
            return;
        }
        PropsStickersList = xPropInfo.PropsStickersList;
        // mAdapter exists once the constructor has run, and the config is set first so the saved
        // selection is loaded before the rows are rebound.
        if (null != mAdapter) {
            mAdapter.setBeautyGetSaveCfg(beautyGetSaveCfg);
            mAdapter.notifyDataSetChanged(xPropInfo.PropsStickersList);
        }
    }

    @Override
    public void magicFace(MagicFaceCfgInfo magicFaceInfo) {
        // Every request, cancel included, is stamped with type 0 and index 1 before it reaches the
        // engine.
        magicFaceInfo.type = 0;
        magicFaceInfo.index = 1;
        if (null != iEffectBeauty) {
            iEffectBeauty.addMagicFace(magicFaceInfo);
        }
    }

    //响应控件被点击的事件
    @Override
    public void click(int position) {
        if (null != iClickEventCallback) {
            // The item code is Tool_Item's value plus the position, so position 2 gives Tool_Item
            // + 2; the cancel view reports Tool_None instead.
            iClickEventCallback.onClick(ClickEventEnum.Tool_Item.getIntValue() + position);
        }

    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void show(boolean show) {
        if (null != stubRootView) {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            stubRootView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBarValue(int value, boolean show) {
    }

    @Override
    public void setBarValue(int value, boolean show, int min, int max) {
    }
}
