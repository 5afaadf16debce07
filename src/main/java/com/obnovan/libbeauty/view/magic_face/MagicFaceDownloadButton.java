/*
 * Shows one downloadable magic-face item as a tile whose progress ring, status text, overlay and
 * download icon follow the state of an ApkDownloadInfo. While the view is attached, the inner
 * display helper's receiver listens for download broadcasts. A broadcast whose identification
 * matches the current record is fed back through setDownloadInfo, which then hands the display
 * helper to the record's display method. The button, the display helper and the click helper all
 * work on the single mApkInfo field. Taps are passed to the record together with the click helper.
 */
package com.obnovan.libbeauty.view.magic_face;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kaopu.download.BaseDownloadStateFactory;
import com.kaopu.download.abst.ADownloadDisplayHelper;
import com.kaopu.download.intf.IDownloadView;
import com.kaopu.download.kernel.BaseDownloadInfo;
import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.entity.ApkDownloadInfo;
import com.obnovan.libbeauty.entity.MagicFaceInfo;
import com.obnovan.libbeauty.inf.IMagicSetCallBack;
import com.obnovan.libbeauty.tool.download.receiver.BroadcastReceiver;
import com.obnovan.libbeauty.view.magic_face.adapter.MagicFaceAdapter;
import com.obnovan.libbeauty.view.magic_face.helper.MagicFaceDownFileClickHelper;
import com.obnovan.libbeauty.view.magic_face.inf.IMagicFaceDownloadButton;
import com.obnovan.libbeauty.widget.LiveGiftSpeedRoomView;

import z1.xa;
import z1.xq;

public class MagicFaceDownloadButton extends RelativeLayout implements
        View.OnClickListener, IDownloadView, IMagicFaceDownloadButton {

    /**
     * Current download record. MagicFaceDownloadDisplay.setDownloadInfo also writes it, so the
     * button and its display helper read the same object.
     */
    private ApkDownloadInfo mApkInfo;

    private ImageView mIvDownloadIcon;

    private TextView mTvStatus;
    private TextView mTvName;
    private LiveGiftSpeedRoomView mProgressView;
    private ImageView mLayer;

    private MagicFaceInfo magicFaceInfo;
    private MagicFaceDownFileClickHelper mClickHelper;
    private ADownloadDisplayHelper mDisplayHelper;

    /**
     * Set to true by onUseClick and back to false by onCancelClick. No other code in this class
     * changes it.
     */
    public boolean isUsing = false;
    /**
     * Holds the last percentage computed in onDownloadingDisplay and is reset to 0 in
     * onDownloadedDisplay. updateProgressNum draws a value without storing it here.
     */
    private int progressNum = 0;

    private ICallback iCallback;
    public interface  ICallback{
        void notifyDataSetChanged();
    }
    public MagicFaceDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Copies the magicFaceInfo held at the moment of this call into the click helper, so
     * setMagicFaceInfo has to come first. A later setMagicFaceInfo does not reach the helper.
     */
    public void setClickProxy(IMagicSetCallBack iMagicSetCallBack) {
        mClickHelper.setMagicFaceInfo(magicFaceInfo);
        mClickHelper.setClickProxy(iMagicSetCallBack,this);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.view_magic_face_download_button_layout, this, true);
        mProgressView = findViewById(R.id.magicFaceProgress);
        mTvStatus = findViewById(R.id.magicFaceText);
        mTvName = findViewById(R.id.magicFaceName);
        mIvDownloadIcon = findViewById(R.id.magicFaceDownloadIcon);
        mLayer = findViewById(R.id.magicFaceLayer);
        mClickHelper = new MagicFaceDownFileClickHelper(this);
        mDisplayHelper = new MagicFaceDownloadDisplay(this);
        // A maximum of 100 lets the ring take the percentages from onDownloadingDisplay directly.
        // onUseClick fills it completely with 100.
        mProgressView.setmMaxProgress(100);
        mProgressView.setColor("#ffffff");
        mProgressView.setDefaultColor("#fa326e");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The receiver is active only between attach and detach, so a detached tile does not react
        // to download broadcasts.
        mDisplayHelper.registerDownloadReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDisplayHelper.unregisterDownloadReceiver();
    }

    @Override
    public void onClick(View view) {
        // Without a download record, the tap only passes the update-failed message to
        // xq.showToast. Otherwise the record handles the tap, with the click helper passed in.
        if (mApkInfo == null) {
            xq.showToast(getContext(), "更新失败");
        } else {
            mApkInfo.onClick(mClickHelper);
        }
    }

    @Override
    public ApkDownloadInfo getDownloadInfo() {
        return mApkInfo;
    }

    @Override
    public void setDownloadInfo(BaseDownloadInfo info) {

        // The click listener is attached here rather than in initViews, so taps have no effect
        // until a download record has been set.
        setOnClickListener(this);
        // A full ApkDownloadInfo replaces the current record. Any other BaseDownloadInfo is passed
        // to setInfo on the existing record, so on that path mApkInfo must already be set.
        if (info instanceof ApkDownloadInfo) {
            mApkInfo = (ApkDownloadInfo) info;
        } else {
            mApkInfo.setInfo(info);
        }
        mDisplayHelper.setDownloadInfo(mApkInfo);
        mClickHelper.setDownloadInfo(mApkInfo);
        // Display comes last, so both helpers already hold the new record when it is given the
        // display helper.
        mApkInfo.display(mDisplayHelper);
    }


    public void setMagicFaceInfo(MagicFaceInfo magicFaceInfo) {
        this.magicFaceInfo = magicFaceInfo;
    }

    @Override
    public boolean checkDownloadState(BaseDownloadInfo info) {
        // Matches on identification only. A missing record or identification returns false. A null
        // broadcast info makes info.getIdentification() throw, and the catch also turns that into
        // false.
        try {
            if (mApkInfo == null)
                return false;

            if (mApkInfo.getIdentification() == null) {
                return false;
            }

            if (mApkInfo.getIdentification().equals(info.getIdentification())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void cancel() {

    }


    /**
     * Draws the value on the ring without changing progressNum, so getProgressNum keeps returning
     * the value last set in onDownloadingDisplay.
     */
    public void updateProgressNum(int progressNum) {
        mProgressView.updateProgress(progressNum);
    }


    public int getProgressNum() {
        return  progressNum;
    }


    /**
     * flag either shows name on the status text together with the overlay, or hides both. isHide
     * separately hides the download icon. INVISIBLE keeps each view's space, so the tile's layout
     * does not shift.
     */
    public void updateDownloadStatus(String name, boolean flag, boolean isHide) {

        if (flag) {
            mTvStatus.setText(name);
            mTvStatus.setVisibility(VISIBLE);
            mLayer.setVisibility(VISIBLE);
        } else {
            mTvStatus.setVisibility(INVISIBLE);
            mLayer.setVisibility(INVISIBLE);
        }

        if (isHide) {
            mIvDownloadIcon.setVisibility(INVISIBLE);
        } else {
            mIvDownloadIcon.setVisibility(VISIBLE);
        }
    }


    /**
     * Clears the ring and hides the overlay. The download icon is hidden when the xa check on
     * saveDir+saveName passes and shown otherwise. The two strings are joined with no separator
     * added.
     */
    private void refreshBtnStatus() {
        mProgressView.updateProgress(0);
        if (xa.isFileExits(mApkInfo.getSaveDir()+mApkInfo.getSaveName())) {
            updateDownloadStatus("", false, true);
        } else {
            updateDownloadStatus("", false, false);
        }
    }
    @Override
    public void onUseClick() {
        // Fills the ring and stores this tile's appName as the adapter's static current id. Then
        // it asks the owner, if one is set, to redraw.
        mProgressView.updateProgress(100);
        isUsing = true;
        MagicFaceAdapter.sCurrentMagicFaceID = mApkInfo.appName;
        if (iCallback != null) {
            iCallback.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelClick() {
        // Undoes the ring and the flag set by onUseClick, but leaves
        // MagicFaceAdapter.sCurrentMagicFaceID unchanged.
        mProgressView.updateProgress(0);
        isUsing = false;
    }

    @Override
    public BaseDownloadStateFactory.State getState() {
        return mApkInfo.getState().getState();
    }

    public void setiCallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    private class MagicFaceDownloadDisplay extends ADownloadDisplayHelper<ApkDownloadInfo> {

        private BroadcastReceiver receiver;
        public MagicFaceDownloadDisplay(IDownloadView<ApkDownloadInfo> mIViewInfo) {
            super(mIViewInfo);
        }

        @Override
        public void setDownloadInfo(ApkDownloadInfo mInfo) {
            mApkInfo = mInfo;
        }

        @Override
        public ApkDownloadInfo getDownloadInfo() {
            return mApkInfo;
        }

        @Override
        public void onDownloadNewDisplay() {
            refreshBtnStatus();
        }

        @Override
        public void onDownloadWaitDisplay() {

            updateDownloadStatus("等待中",true,false);

        }

        @Override
        public void onDownloadingDisplay() {
            // Float division keeps the fraction before scaling. For example, 512 of 2048 bytes
            // gives 0.25 × 100 = 25, where integer division would give 0 until the download
            // completed.
            progressNum = (int)((float)(mApkInfo.getdSize()) / (float)(mApkInfo.getfSize()) * 100);
            mProgressView.updateProgress(progressNum);
            updateDownloadStatus("下载中",true,false);
        }

        @Override
        public void onDownloadedDisplay() {
            // A finished download hides the status and the icon and sets both the ring and
            // progressNum back to 0. It then asks the owner to redraw.
            updateDownloadStatus("", false, true);
            mProgressView.updateProgress(0);
            progressNum = 0;
            if (iCallback != null) {
                iCallback.notifyDataSetChanged();
            }
        }

        @Override
        public void onDownloadCancelingDisplay() {

        }

        @Override
        public void onDownloadNoneDisplay() {

        }

        @Override
        public void onDownloadPausingDisplay() {

            // Pausing and paused both show the continue label, so the tile looks the same while a
            // pause is still being applied.
            updateDownloadStatus("继续",true,false);

        }

        @Override
        public void onDownloadPausedDisplay() {

            updateDownloadStatus("继续",true,false);
        }

        @Override
        public void onDownloadFailedDisplay() {

            updateDownloadStatus("重试",true,false);

        }

        @Override
        public void onDownloadConnectDisplay() {

            updateDownloadStatus("连接中 ",true,false);
        }

        @Override
        public void registerDownloadReceiver() {
            IntentFilter intentFilter = new IntentFilter("com.kaopu.core.download.BaseDownloadWorker.notify_view_action");

            // The receiver is built once and reused, so every attach and detach registers and
            // unregisters the same object.
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {

                        // Only an info whose identification matches this tile's record is applied.
                        // This keeps tiles that listen for the same action from taking each
                        // other's updates.
                        BaseDownloadInfo info = intent.getParcelableExtra("info_key");

                        if (checkDownloadState(info)) {
                            MagicFaceDownloadButton.this.setDownloadInfo(info);
                            info.getState().getState();
                        }


                    }
                };
            }
            receiver.registerReceiver(getContext(), intentFilter);

        }

        @Override
        public void unregisterDownloadReceiver() {
            // The null check covers a detach that happens before any attach.
            if (receiver != null) receiver.unregisterReceiver();
        }
    }



}
