/*
 * Shows the beauty settings panel as one dialog anchored to the bottom of the screen, with the
 * screen behind it still taking touches. showDialog builds and shows the dialog only when none
 * exists, and dismiss clears the shared reference so the next call builds a new one. initView
 * inflates the layout and hands its root container, together with a VideoEffectBeautyModel that
 * wraps the given BeautyModel, to BeautyLogicView1. The bindData overloads then pass callbacks,
 * template and prop lists, or menu entries to that view, and each returns the dialog so calls can
 * be chained.
 */
package com.obnovan.libbeauty.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.model.VideoEffectBeautyModel;
import com.obnovan.libbeauty.view.logic.BeautyLogicView1;
import com.obnovan.libbeauty.view.logic.IBeautyLogicView;
import com.obnovan.libbeauty.widget.BaseDialog;
import com.obnovan.libxx.BeautyModel;

import java.util.List;

import z1.ScreenUtils;

public class BeautyEffectDialog extends BaseDialog {

    /**
     * Single dialog for the whole process; showDialog sets it and dismiss clears it.
     */
    private static BeautyEffectDialog mDialog;

    private IBeautyLogicView beautyLogicView;

    private IEffectBeauty mIVideoEffectBeauty;

    public BeautyEffectDialog(Context context, int themeResId, BeautyModel beautyModel) {
        super(context, themeResId);
        mIVideoEffectBeauty = new VideoEffectBeautyModel(getContext(), beautyModel);
    }

    public static boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * If a dialog already exists, a second call returns it unchanged and ignores the context and
     * model passed this time.
     */
    public static BeautyEffectDialog showDialog(Context context, BeautyModel beautyModel) {
        if (mDialog == null) {
            mDialog = new BeautyEffectDialog(context, R.style.xyMyDialog, beautyModel);
            mDialog.show();
        }

        return mDialog;
    }

    @Override
    public void show() {
        super.show();
    }

    public static void dismissCurDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after dismissing, so isDialogShowing reports false and the next showDialog
        // builds a fresh dialog.
        mDialog = null;
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initDataBeforView() {
        // Zero decor padding, bottom gravity and full screen width keep the panel flush with the
        // bottom edge; height wraps the content and dimAmount 0 leaves the background undimmed.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtils.getCurrentScreenWidth1(getContext());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0;
        window.setAttributes(lp);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_beauty_set_layout);
        ViewGroup rootContainer = (ViewGroup) this.findViewById(R.id.root_view);
        beautyLogicView = new BeautyLogicView1(rootContainer, mIVideoEffectBeauty);
    }

    /**
     * Needs initView to have run first, because beautyLogicView is set only there.
     */
    public BeautyEffectDialog bindData(IClickEventCallback callback) {
        beautyLogicView.bindData(callback);
        return this;
    }

    public BeautyEffectDialog bindData(XBeautListInfo xBeautListInfo, XPropInfo propInfo) {
        beautyLogicView.bindData(xBeautListInfo, propInfo);
        return this;
    }

    public BeautyEffectDialog bindData(List<SDkMenuInfo> subMenuInfos) {
        beautyLogicView.showMenu(subMenuInfos);
        return this;
    }
}
