/*
 * Builds the magic-face panel: a horizontal sticker list served by MagicFaceAdapter, a none button
 * that clears the effect, and a close button. initData and initListener both need the views
 * inflated by initView, and the none button also needs the adapter created in initData. bindData
 * supplies the effect engine, the config saver and the callbacks. The adapter receives this view
 * as its IMagicSetCallBack, so its choices arrive through magicFace and click.
 */
package com.obnovan.libbeauty.view.magic_face;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.StickersInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.entity.ClickEventEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IMagicSetCallBack;
import com.obnovan.libbeauty.view.beauty.IViewChangeCallBack;
import com.obnovan.libbeauty.view.magic_face.adapter.MagicFaceAdapter;
import com.obnovan.libbeauty.widget.BaseView;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.entity.MagicFaceCfgInfo;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;
import com.obnovan.libxx.util.Utils;

import java.util.List;

public class MagicFaceView extends BaseView implements IMagicSetCallBack {
    ImageView mCancel;
    RecyclerView mMagicFaceListView;
    private MagicFaceAdapter mAdapter;
    private IEffectBeauty iEffectBeauty;
    private IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg;
    private IClickEventCallback iClickEventCallback;
    private IViewChangeCallBack callBack;
    private List<StickersInfo> PropsStickersList;
    public MagicFaceView(Context context) {
        super(context);
    }

    public MagicFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicFaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDataBeforView() {

    }

    @Override
    public void initView() {
        // Passing this view as the root attaches the inflated layout to it, so the findViewById
        // calls below search that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_magic_face_layout,this);
        mCancel = findViewById(R.id.iv_icon_none);
        mMagicFaceListView = findViewById(R.id.liveAnchorMagicFaceList);
    }

    @Override
    public void initData() {
        mAdapter = new MagicFaceAdapter(getContext(),this);
        mMagicFaceListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mMagicFaceListView.setAdapter(mAdapter);
        // Pushes any stickers bound before this call. If bindData has not yet supplied a list,
        // PropsStickersList is still null at this point.
        mAdapter.notifyDataSetChanged(PropsStickersList);

    }

    @Override
    public void initListener() {
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The none button applies an empty config, with type and index set by magicFace.
                // It then clears the adapter's static current id, redraws, saves an empty ToolInfo
                // and reports Tool_None.
                magicFace(new MagicFaceCfgInfo());
                MagicFaceAdapter.sCurrentMagicFaceID = "";
                mAdapter.notifyDataSetChanged();
                if(beautyGetSaveCfg != null)
                {
                    beautyGetSaveCfg.saveToolInfo(getContext(), new ToolInfo());
                }
                if(iClickEventCallback != null)
                {
                    iClickEventCallback.onClick(ClickEventEnum.Tool_None.getIntValue());
                }
            }
        });
        findViewById(R.id.beauty_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null){
                    callBack.showMenu();
                }
            }
        });

    }

    /**
     * 行为信息通知
     * @param iClickEventCallback
     */
    public  void  bindData(IClickEventCallback iClickEventCallback){
        this.iClickEventCallback = iClickEventCallback;
    }

    /**
     * 数据源更新
     * @param iEffectBeauty
     * @param iVideoEffectBeautyGetSaveCfg
     * @param xPropInfo
     * @param iViewChangeCallBack
     * @param iClickEventCallback
     */
    public void bindData(IEffectBeauty iEffectBeauty,
                         IVideoEffectBeautyGetSaveCfg iVideoEffectBeautyGetSaveCfg,
                         XPropInfo xPropInfo,
                         IViewChangeCallBack iViewChangeCallBack,
                         IClickEventCallback iClickEventCallback) {
        // The collaborators are stored before the early return, so they are replaced even when the
        // prop list is null or empty. An empty list leaves the previous stickers in place.
        this.iEffectBeauty = iEffectBeauty;
        this.beautyGetSaveCfg = iVideoEffectBeautyGetSaveCfg;
        this.iClickEventCallback = iClickEventCallback;
        this.callBack = iViewChangeCallBack;
        if(xPropInfo == null
                ||Utils.isCollectionEmpty(xPropInfo.PropsStickersList))return;
        PropsStickersList = xPropInfo.PropsStickersList;
        // Before initData the adapter is null, and the list waits in PropsStickersList. After
        // initData the list goes to the adapter at once, together with the config saver.
        if (mAdapter != null) {
            mAdapter.setBeautyGetSaveCfg(iVideoEffectBeautyGetSaveCfg);
            mAdapter.notifyDataSetChanged(xPropInfo.PropsStickersList);
        }
    }

    @Override
    public void magicFace(MagicFaceCfgInfo magicFaceCfgInfo) {
        // Type and index are overwritten on the caller's object, so every config applied here ends
        // up with type 0 and index 1, whatever it held before.
        magicFaceCfgInfo.type = 0;
        magicFaceCfgInfo.index = 1;
        // Without a bound IEffectBeauty, the config is still modified but nothing is applied.
        if (iEffectBeauty != null) {
            iEffectBeauty.addMagicFace(magicFaceCfgInfo);
        }
    }

    @Override
    public void click(int i) {

        if(iClickEventCallback != null)
        {
            // The reported code is Tool_Item's value plus the item index i, so index 3 reports
            // that value plus 3.
            iClickEventCallback.onClick(ClickEventEnum.Tool_Item.getIntValue()+i);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
