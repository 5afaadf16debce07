/*
 * Handles clicks on a magic face download button according to its download state. In the
 * downloaded and new states, if a proxy is set and the file exists at saveDir + saveName, it sends
 * a MagicFaceCfgInfo with that path to the proxy and then calls onUseClick on the button.
 * Otherwise, and in the failed state, it starts the download through DownloadModel.
 * setDownloadInfo and setClickProxy must run before any click, because the handlers read
 * mDownloadInfo and the button directly.
 */
package com.obnovan.libbeauty.view.magic_face.helper;

import com.kaopu.download.BaseDownloadClickHelper;
import com.kaopu.download.intf.IDownloadView;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;
import com.obnovan.libbeauty.entity.MagicFaceInfo;
import com.obnovan.libbeauty.inf.IMagicSetCallBack;
import com.obnovan.libbeauty.tool.download.DownloadModel;
import com.obnovan.libbeauty.view.magic_face.inf.IMagicFaceDownloadButton;
import com.obnovan.libxx.entity.MagicFaceCfgInfo;

import java.io.File;

public class MagicFaceDownFileClickHelper extends BaseDownloadClickHelper<ApkDownloadInfo> {

    private IMagicSetCallBack proxy;

    private MagicFaceInfo magicFaceInfo;
    private IMagicFaceDownloadButton iMagicFaceDownloadButton;

    public void setClickProxy(IMagicSetCallBack proxy, IMagicFaceDownloadButton iMagicFaceDownloadButton) {
        this.proxy = proxy;
        this.iMagicFaceDownloadButton = iMagicFaceDownloadButton;
    }

    public MagicFaceDownFileClickHelper(IDownloadView<ApkDownloadInfo> idownloadView) {
        super(idownloadView);
    }

    public void setMagicFaceInfo(MagicFaceInfo magicFaceInfo) {
        this.magicFaceInfo = magicFaceInfo;
    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return super.getDownloadInfo();
    }

    @Override
    public void setDownloadInfo(ApkDownloadInfo mDownloadInfo) {
        // Assigns the inherited field directly instead of calling the base implementation.
        this.mDownloadInfo = mDownloadInfo;
    }

    @Override
    public void onDownloadedClick() {
        if (null != proxy && isFileExits(mDownloadInfo.getSaveDir() + mDownloadInfo.getSaveName())) {
            proxy.magicFace(createMagicFaceCfgInfo(mDownloadInfo.getSaveDir() + mDownloadInfo.getSaveName()));
            iMagicFaceDownloadButton.onUseClick();
        } else {
            DownloadModel.downFile(mContext, mDownloadInfo);
        }
    }

    /**
     * Only the path is filled in; the other fields keep their defaults.
     */
    private MagicFaceCfgInfo createMagicFaceCfgInfo(String path) {
        MagicFaceCfgInfo cfgInfo = new MagicFaceCfgInfo();
        cfgInfo.path = path;
        if (null != magicFaceInfo) {
        }
        return cfgInfo;
    }

    @Override
    public void onDownloadFailedClick() {
        DownloadModel.downFile(mContext, mDownloadInfo);
    }

    @Override
    public void onDownloadNewClick() {
        // Handled the same way as onDownloadedClick: an existing file is applied, and a missing
        // one is fetched.
        if (null != proxy && isFileExits(mDownloadInfo.getSaveDir() + mDownloadInfo.getSaveName())) {
            proxy.magicFace(createMagicFaceCfgInfo(mDownloadInfo.getSaveDir() + mDownloadInfo.getSaveName()));
            iMagicFaceDownloadButton.onUseClick();
        } else {
            DownloadModel.downFile(mContext, mDownloadInfo);
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean isFileExits(String absolutePath) {
        // Returns false for a missing file and also for any exception raised while checking.
        boolean flag = false;
        try {
            if ((new File(absolutePath)).exists())
                flag = true;
        } catch (Exception e) {

        }
        return flag;
    }
}
