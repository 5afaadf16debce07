/*
 * Fills a RecyclerView with magic face sticker items, each bound to a MagicFaceDownloadButton that
 * downloads the sticker file and passes clicks to the IMagicSetCallBack presenter. The selected
 * face is tracked in the static sCurrentMagicFaceID, which holds that item's DownPath. It is
 * loaded from the saved ToolInfo in setBeautyGetSaveCfg, and written back to storage when a button
 * asks for a list refresh. Binding the item whose DownPath matches shows it as fully downloaded
 * and reports its position through the presenter.
 */
package com.obnovan.libbeauty.view.magic_face.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.StickersInfo;
import com.obnovan.libbeauty.cfg.FilePathCfg;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;
import com.obnovan.libbeauty.entity.MagicFaceInfo;
import com.obnovan.libbeauty.inf.IMagicSetCallBack;
import com.obnovan.libbeauty.tool.image.GlideManager;
import com.obnovan.libbeauty.view.magic_face.MagicFaceDownloadButton;
import com.obnovan.libbeauty.view.magic_face.MagicFaceDownloadCallBackImpl;
import com.obnovan.libbeauty.widget.CYJHRecyclerAdapter;
import com.obnovan.libxx.bean.ToolInfo;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

import z1.FileUtils;
import z1.Md5Utils;

public class MagicFaceAdapter extends CYJHRecyclerAdapter {

    private IMagicSetCallBack callPresenter;
    private IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg;

    public MagicFaceAdapter(Context context, IMagicSetCallBack callPresenter) {
        super(context);
        this.callPresenter = callPresenter;
    }

    public void setBeautyGetSaveCfg(IVideoEffectBeautyGetSaveCfg beautyGetSaveCfg) {
        this.beautyGetSaveCfg = beautyGetSaveCfg;
        if (null != beautyGetSaveCfg) {
            ToolInfo toolInfo = beautyGetSaveCfg.getToolInfo(mContext);
            // A missing ToolInfo gives an empty selection, and the check below also turns a null
            // url into "", so the equals call during binding never runs on null.
            sCurrentMagicFaceID = toolInfo == null ? "" : toolInfo.url;
            if (TextUtils.isEmpty(sCurrentMagicFaceID)) {
                sCurrentMagicFaceID = "";
            }
        }
    }

    private class MagicFaceItemHolder extends RecyclerView.ViewHolder  {
        MagicFaceDownloadButton mDownloadBtn;
        ImageView mIvMagicFaceIcon;
        ImageView magicFaceType;

        public MagicFaceItemHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public View onCreateView(ViewGroup parent, int i) {
        return LayoutInflater.from(mContext).inflate(R.layout.view_magic_face_item_layout, parent, false);
    }
    /**
     * Static and volatile, so every adapter instance shares one selection; ToolBeautyView clears
     * it directly on cancel. Holds a DownPath, or "" when nothing is selected.
     */
    public volatile static String sCurrentMagicFaceID = "";

    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i, List list) {
        StickersInfo stickersInfo = (StickersInfo) mData.get(i);
        final MagicFaceInfo info = stickersInfo.copyFaceInfo();
        MagicFaceItemHolder holder = (MagicFaceItemHolder) viewHolder;

        holder.mDownloadBtn.setMagicFaceInfo(info);
        holder.mDownloadBtn.setClickProxy(callPresenter);
        // The save name is the MD5 of DownPath followed by ID, stored under the magic face
        // directory; for example, DownPath "x.zip" with ID 7 hashes "x.zip7". The same hash builds
        // the key saved below.
        holder.mDownloadBtn.setDownloadInfo(new ApkDownloadInfo(
                info.DownPath, "" + info.ID,
                info.DownPath,
                null, FilePathCfg.SOURCE_XX_MAGIC_FACE_DIR,
                Md5Utils.MD5(info.DownPath + info.ID), null,
                new MagicFaceDownloadCallBackImpl(mContext)
        ));

        GlideManager.glideCircle(mContext, holder.mIvMagicFaceIcon, info.ShowPic);

        String current = sCurrentMagicFaceID;
        // Every bind of the selected item sets its progress to 100 and calls click(i) again,
        // including each rebind after notifyDataSetChanged.
        if (current.equals(info.DownPath)) {
            holder.mDownloadBtn.updateProgressNum(100);
            if (null != callPresenter) {
                callPresenter.click(i);
            }
        } else {
            // Other items keep whatever progress their button already holds.
            holder.mDownloadBtn.updateProgressNum(holder.mDownloadBtn.getProgressNum());
        }

        holder.mDownloadBtn.setiCallback(new MagicFaceDownloadButton.ICallback() {
            @Override
            public void notifyDataSetChanged() {
                // The whole list is rebound first, and then the local file key and DownPath are
                // stored through beautyGetSaveCfg.
                MagicFaceAdapter.this.notifyDataSetChanged();
                if (null != beautyGetSaveCfg) {
                    String fileSuffix = FileUtils.getFileSuffix(info.DownPath);
                    // Key is directory + MD5(DownPath + ID) + "." + suffix; when the suffix is
                    // empty the key still ends in a dot.
                    String keyCongfig = FilePathCfg.SOURCE_XX_MAGIC_FACE_DIR+Md5Utils.MD5(info.DownPath + info.ID)+"."+(TextUtils.isEmpty(fileSuffix) ? "":fileSuffix);
                    ToolInfo toolInfo = new ToolInfo(keyCongfig, info.DownPath);
                    beautyGetSaveCfg.saveToolInfo(mContext, toolInfo);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int i) {
        // Views are looked up once here and kept in the holder for onMyBindViewHolder to reuse.
        MagicFaceItemHolder holder = new MagicFaceItemHolder(view);
        holder.mDownloadBtn = (MagicFaceDownloadButton) view.findViewById(R.id.magicFaceDownloadBtn);
        holder.mIvMagicFaceIcon = (ImageView) view.findViewById(R.id.magicFaceImg);
        holder.magicFaceType = (ImageView) view.findViewById(R.id.magicFaceType);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 before any list has been set.
        return null == mData ? 0 : mData.size();
    }

}
