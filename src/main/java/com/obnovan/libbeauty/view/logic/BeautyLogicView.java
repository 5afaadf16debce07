/*
 * Drives a beauty panel that shows one of five views at a time: a menu and four effect panels.
 * Each view is inflated lazily from a ViewStub inside the supplied ViewGroup the first time it has
 * to be shown. The constructor opens on the menu. switchView maps a MenuEnum int to one panel and
 * hides the rest, and showMenu goes back to the menu. The click callback and the beauty and prop
 * data are kept in fields so that a panel inflated later receives them. The click callback is also
 * pushed to any panel already inflated, and refresh calls reach only panels that exist.
 */
package com.obnovan.libbeauty.view.logic;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.entity.MenuEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.view.beauty.VideoEffectBeautyView;
import com.obnovan.libbeauty.view.magic_face.MagicFaceView;
import com.obnovan.libbeauty.view.makeup.VideoEffectBeautyMakeupView;
import com.obnovan.libbeauty.view.menu.BeautyMenuView;
import com.obnovan.libbeauty.view.quick.QuickSetBeautyView;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

/**
 * 界面逻辑
 */

public class BeautyLogicView implements IBeautyLogicView {
    /**
     * Root view that must contain the five ViewStub ids the show* methods look up.
     */
    private ViewGroup viewGroup;

    private IEffectBeauty mIVideoEffectBeauty;
    /**
     * Fetched once from VideoEffectBeautyCfg at construction and handed to every effect panel when
     * it is inflated.
     */
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;

    /**
     * Kept so that panels inflated after bindData still get it. It is null until bindData runs, so
     * a panel inflated before then receives null.
     */
    private IClickEventCallback iClickEventCallback;

    private BeautyMenuView mMenuView;
    private VideoEffectBeautyView mVideoEffectBeautyView;
    private VideoEffectBeautyMakeupView mVideoEffectBeautyMakeupView;
    private MagicFaceView mMagicFaceView;
    private QuickSetBeautyView quickBeautyView;

    /**
     * Read only when the quick-set panel is first inflated (xPropInfo only for the prop panel), so
     * bindData(XBeautListInfo, XPropInfo) must run before the first switch to those panels.
     */
    private XBeautListInfo xBeautListInfo;
    private XPropInfo xPropInfo;

    public BeautyLogicView(ViewGroup viewGroup, IEffectBeauty mIVideoEffectBeauty) {
        this.viewGroup = viewGroup;
        this.mIVideoEffectBeauty = mIVideoEffectBeauty;
        mIVideoEffectBeautyGetSaveCfg = VideoEffectBeautyCfg.getLiveVideoEffectBeautyGetSaveCfg();
        // Inflates the menu at once, so mMenuView is non-null once construction ends while the
        // four panels stay uninflated.
        showMenu();
    }

    @Override
    public void bindData(IClickEventCallback iClickEventCallback) {
        this.iClickEventCallback = iClickEventCallback;
        // Panels not yet inflated are skipped; they read the stored callback when they are
        // created.
        if (mMenuView != null)
            mMenuView.bindData(iClickEventCallback);
        if (mVideoEffectBeautyView != null)
            mVideoEffectBeautyView.bindData(iClickEventCallback);
        if (mVideoEffectBeautyMakeupView != null)
            mVideoEffectBeautyMakeupView.bindData(iClickEventCallback);
        if (mMagicFaceView != null)
            mMagicFaceView.bindData(iClickEventCallback);
        if (quickBeautyView != null)
            quickBeautyView.bindData(iClickEventCallback);
    }

    @Override
    public void bindData(XBeautListInfo xBeautListInfo, XPropInfo xPropInfo) {
        // Only stored. Panels already inflated do not see these values, because the data is passed
        // to them only at inflation.
        this.xBeautListInfo = xBeautListInfo;
        this.xPropInfo = xPropInfo;
    }

    @Override
    public void showMenu(List<SDkMenuInfo> listSDkMenuInfo) {
        if (mMenuView != null)
            mMenuView.bindData(listSDkMenuInfo);
    }

    @Override
    public void switchView(int value) {
        // One branch leaves exactly one panel visible and the menu hidden. For example, E_TOOL
        // inflates the prop panel on its first use and sets every other inflated view to GONE. A
        // value that matches no branch leaves all views as they were.
        if (value == MenuEnum.E_BEAUTY.getIntValue()) {
            showMenuView(false);
            showVideoEffectBeauty(true);
            showVideoEffectBeautyMakeupView(false);
            showPropView(false);
            showQuickSetView(false);
        } else if (value == MenuEnum.E_BEAUTY_MAKEUP.getIntValue()) {
            showMenuView(false);
            showVideoEffectBeauty(false);
            showVideoEffectBeautyMakeupView(true);
            showPropView(false);
            showQuickSetView(false);
        } else if (value == MenuEnum.E_TOOL.getIntValue()) {
            showMenuView(false);
            showVideoEffectBeauty(false);
            showVideoEffectBeautyMakeupView(false);
            showPropView(true);
            showQuickSetView(false);
        } else if (value == MenuEnum.E_BEAUTY_QUICKSET.getIntValue()) {
            showMenuView(false);
            showVideoEffectBeauty(false);
            showVideoEffectBeautyMakeupView(false);
            showPropView(false);
            showQuickSetView(true);
        }
    }

    @Override
    public void showMenu() {
        // The reverse of switchView: the menu is revealed and all four panels are hidden.
        showMenuView(true);
        showVideoEffectBeauty(false);
        showVideoEffectBeautyMakeupView(false);
        showPropView(false);
        showQuickSetView(false);
    }

    @Override
    public void refreshQuickUI() {
        if (quickBeautyView != null)
            quickBeautyView.refreshUI();
    }

    @Override
    public void refreshItemUI() {
        if (mVideoEffectBeautyView != null)
            mVideoEffectBeautyView.refreshUI();
        if (mVideoEffectBeautyMakeupView != null)
            mVideoEffectBeautyMakeupView.refreshUI();
    }

    /**
     * A null field means the stub has not been inflated, and hiding is then a no-op, so a view is
     * never inflated just to be hidden. A ViewStub can be inflated only once, which is why the
     * non-null field stops a second lookup and inflate. A freshly inflated view keeps its layout's
     * visibility rather than being set here.
     */
    private void showMenuView(boolean show) {
        if (mMenuView == null) {
            if (show) {
                ViewStub viewStub = viewGroup.findViewById(R.id.video_beauty_menu_view);
                // Inflation returns the layout root, which is then searched for the menu widget
                // itself. The cast fails if that id resolves to another type.
                mMenuView = (BeautyMenuView) viewStub.inflate().findViewById(R.id.video_audio_effect_menu_view);
                mMenuView.bindData(this);
            }
        } else {
            // GONE rather than INVISIBLE, so hidden views take no layout space.
            mMenuView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showVideoEffectBeauty(boolean show) {
        if (mVideoEffectBeautyView == null) {
            if (show) {
                ViewStub viewStub = viewGroup.findViewById(R.id.video_beauty_skin_style_view);
                mVideoEffectBeautyView = (VideoEffectBeautyView) viewStub.inflate().findViewById(R.id.video_effect_beauty_view);
                // The click callback is bound before the effect objects. It is whatever bindData
                // last stored, possibly null.
                mVideoEffectBeautyView.bindData(iClickEventCallback);
                mVideoEffectBeautyView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);

            }
        } else {
            mVideoEffectBeautyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showVideoEffectBeautyMakeupView(boolean show) {
        if (mVideoEffectBeautyMakeupView == null) {
            if (show) {
                ViewStub viewStub = viewGroup.findViewById(R.id.video_beauty_makeup_view);
                mVideoEffectBeautyMakeupView = (VideoEffectBeautyMakeupView) viewStub.inflate().findViewById(R.id.video_effect_beauty_makeup_view);
                mVideoEffectBeautyMakeupView.bindData(iClickEventCallback);
                mVideoEffectBeautyMakeupView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);

            }
        } else {
            mVideoEffectBeautyMakeupView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showPropView(boolean show) {
        if (mMagicFaceView == null) {
            if (show) {
                ViewStub viewStub = viewGroup.findViewById(R.id.video_beauty_prop_view);
                mMagicFaceView = (MagicFaceView) viewStub.inflate().findViewById(R.id.magicface_view);
                // xPropInfo is passed as it is at this moment. Later bindData calls do not reach
                // this panel.
                mMagicFaceView.bindData(
                        mIVideoEffectBeauty
                        , mIVideoEffectBeautyGetSaveCfg, xPropInfo
                        , this
                        , iClickEventCallback);
            }
        } else {
            mMagicFaceView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showQuickSetView(boolean show) {
        if (quickBeautyView == null) {
            if (show) {
                ViewStub viewStub = viewGroup.findViewById(R.id.video_beauty_quickset_view);
                quickBeautyView = (QuickSetBeautyView) viewStub.inflate().findViewById(R.id.quickset_view);
                // xBeautListInfo is captured here once, so the quick-set panel keeps the list it
                // was inflated with.
                quickBeautyView.bindData(
                        mIVideoEffectBeauty
                        , mIVideoEffectBeautyGetSaveCfg, xBeautListInfo
                        , this
                        , iClickEventCallback);
            }
        } else {
            quickBeautyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
