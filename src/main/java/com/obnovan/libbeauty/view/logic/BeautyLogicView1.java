/*
 * Drives a beauty panel built around one shared seek bar, color list and clear button in the
 * supplied ViewGroup, plus a sub-menu and seven logic panels constructed on that same ViewGroup.
 * The constructor looks up the shared widgets, hides them, and installs this object as the
 * seek-bar and touch listener. showMenu(list) builds the sub-menu on its first call. switchView
 * hides the current ILogicUI and the shared widgets, builds the chosen panel once, makes it
 * current and shows it. Seek-bar events are forwarded to the current panel, and holding the clear
 * button switches beautification off on the effect object.
 */
package com.obnovan.libbeauty.view.logic;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obnovan.libbeauty.R;
import com.obnovan.libbeauty.bean.SDkMenuInfo;
import com.obnovan.libbeauty.bean.XBeautListInfo;
import com.obnovan.libbeauty.bean.XPropInfo;
import com.obnovan.libbeauty.entity.SubMenuEnum;
import com.obnovan.libbeauty.inf.IClickEventCallback;
import com.obnovan.libbeauty.inf.IEffectBeauty;
import com.obnovan.libbeauty.inf.IInitView;
import com.obnovan.libbeauty.view.ILogicUI;
import com.obnovan.libbeauty.view.beauty.logic.BeautyFilterView;
import com.obnovan.libbeauty.view.beauty.logic.BeautySkinView;
import com.obnovan.libbeauty.view.beauty.logic.BeautyStyleView;
import com.obnovan.libbeauty.view.magic_face.logic.ToolBeautyView;
import com.obnovan.libbeauty.view.makeup.logic.BeautyHairView;
import com.obnovan.libbeauty.view.makeup.logic.BeautyMakeupView;
import com.obnovan.libbeauty.view.menu.SubMenuView;
import com.obnovan.libbeauty.view.quick.logic.QuickSetLogicView;
import com.obnovan.libbeauty.widget.TouchStateImageView;
import com.obnovan.libbeauty.widget.seekbar.DiscreteSeekBar;
import com.obnovan.libxx.cfg.VideoEffectBeautyCfg;
import com.obnovan.libxx.inf.IVideoEffectBeautyGetSaveCfg;

import java.util.List;

/**
 * 界面逻辑（主体）
 */

public class BeautyLogicView1 implements IInitView, IBeautyLogicView
        , TouchStateImageView.OnTouchStateListener
        , DiscreteSeekBar.OnProgressChangeListener {
    /**
     * Root that holds the shared widgets. It is also passed to the sub-menu and to each panel when
     * they are constructed.
     */
    private ViewGroup viewGroup;

    private IEffectBeauty mIVideoEffectBeauty;
    private IVideoEffectBeautyGetSaveCfg mIVideoEffectBeautyGetSaveCfg;

    /**
     * Stored so that panels built later by switchView receive it. A panel built before bindData
     * runs gets null.
     */
    private IClickEventCallback iClickEventCallback;

    public BeautyLogicView1(ViewGroup viewGroup, IEffectBeauty mIVideoEffectBeauty) {
        this.viewGroup = viewGroup;
        this.mIVideoEffectBeauty = mIVideoEffectBeauty;
        mIVideoEffectBeautyGetSaveCfg = VideoEffectBeautyCfg.getLiveVideoEffectBeautyGetSaveCfg();

        // The order matters: initData and initListener use the widgets that initView looks up, so
        // calling them first would dereference null fields.
        initDataBeforView();
        initView();
        initData();
        initListener();
    }


    //--------------------------公共ui类---------------------------------

    private TouchStateImageView beautyTempClear;
    /**
     * Shared by every panel. The current panel receives the bar's events through this class rather
     * than as its own listener.
     */
    private DiscreteSeekBar seekBar;
    private RecyclerView colorlist;

    private SubMenuView mMenuView;

    /**
     * The panel now shown and receiving seek-bar events. It stays null until the first switchView
     * to a handled tab.
     */
    private ILogicUI curLogicUI;

    //---------------------------------------------------------------------

    //--------------------------美颜ui类---------------------------------

    private BeautyFilterView beautyFilterView;
    private BeautySkinView beautySkinView;
    private BeautyStyleView beautyStyleView;
    private BeautyHairView beautyHairView;
    private BeautyMakeupView beautyMakeupView;

    //---------------------------------------------------------------------

    //--------------------------道具ui类---------------------------------

    private ToolBeautyView toolBeautyView;
    /**
     * Read only when the tool panel is first built, so it must be bound before the first switch to
     * E_TAB_TOOL.
     */
    private XPropInfo xPropInfo;

    //---------------------------------------------------------------------

    //--------------------------快速ui类---------------------------------

    private QuickSetLogicView quickBeautyView;
    /**
     * Read only when the quick-set panel is first built; later bindData calls do not reach that
     * panel.
     */
    private XBeautListInfo xBeautListInfo;

    //---------------------------------------------------------------------


    @Override
    public void initDataBeforView() {

    }

    @Override
    public void initView() {
        // These ids must exist in viewGroup, since initData and initListener use the results
        // without null checks.
        beautyTempClear = (TouchStateImageView) viewGroup.findViewById(R.id.beauty_temp_clear);
        seekBar = (DiscreteSeekBar) viewGroup.findViewById(R.id.seek_bar);
        colorlist = (RecyclerView) viewGroup.findViewById(R.id.color_list);

    }

    @Override
    public void initData() {
        // INVISIBLE keeps the widgets' layout space, so showing one later does not shift its
        // neighbours.
        colorlist.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        beautyTempClear.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {
        // Registers this object, which routes events to whichever panel is current.
        seekBar.setOnProgressChangeListener(this);
        beautyTempClear.setOnTouchStateListener(this);
    }


    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        // Events that arrive before any panel is chosen are dropped.
        if (curLogicUI != null)
            curLogicUI.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        if (curLogicUI != null)
            curLogicUI.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // The quick-set panel, if it has been built, is refreshed on every release whatever panel
        // is current, and before the current panel's own handler runs.
        refreshQuickUI();
        if (curLogicUI != null)
            curLogicUI.onStopTrackingTouch(seekBar);
    }

    /**
     * Holding the clear button turns beautification off as a before/after preview, and releasing
     * it, or a cancelled gesture, turns it back on. Returning true consumes the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getAction() is not masked, so secondary-pointer events carry index bits, match no case
        // and change nothing. ACTION_MOVE sets the off state again on each move event.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 0.7 dims the button while it is held; 1.0 restores it on release.
                v.setAlpha(0.7f);
                mIVideoEffectBeauty.setBeautificationOn(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                mIVideoEffectBeauty.setBeautificationOn(true);
                break;
        }
        return true;
    }

    @Override
    public void bindData(IClickEventCallback iClickEventCallback) {
        // Panels not yet built are skipped; they receive the stored callback when switchView
        // creates them.
        this.iClickEventCallback = iClickEventCallback;
        if (mMenuView != null)
            mMenuView.bindData(iClickEventCallback);

        if (beautyFilterView != null)
            beautyFilterView.bindData(iClickEventCallback);
        if (beautySkinView != null)
            beautySkinView.bindData(iClickEventCallback);
        if (beautyStyleView != null)
            beautyStyleView.bindData(iClickEventCallback);
        if (beautyHairView != null)
            beautyHairView.bindData(iClickEventCallback);
        if (beautyMakeupView != null)
            beautyMakeupView.bindData(iClickEventCallback);

        if (toolBeautyView != null)
            toolBeautyView.bindData(iClickEventCallback);

        if (quickBeautyView != null)
            quickBeautyView.bindData(iClickEventCallback);
    }

    @Override
    public void bindData(XBeautListInfo xBeautListInfo, XPropInfo xPropInfo) {
        // Only stored. The quick-set and tool panels read these values at creation, so panels
        // already built keep their old data.
        this.xBeautListInfo = xBeautListInfo;
        this.xPropInfo = xPropInfo;
    }

    @Override
    public void showMenu() {


    }

    @Override
    public void showMenu(List<SDkMenuInfo> listSDkMenuInfo) {
        // The sub-menu is built once and wired to the click callback as it stands at that moment,
        // and to this object. Later calls only replace its menu data.
        if (mMenuView == null) {
            mMenuView = new SubMenuView(viewGroup);
            mMenuView.bindData(iClickEventCallback);
            mMenuView.bindData(this);
        }
        mMenuView.bindData(listSDkMenuInfo);
    }

    @Override
    public void switchView(int value) {

        // Converts the int from the sub-menu into the tab enum that picks the branch below.
        SubMenuEnum eTabPos = SubMenuEnum.mapIntToValue(value);
        // The outgoing panel and all shared widgets are hidden first, so each tab starts from the
        // same state. Only the tabs that need the clear button turn it back on.
        if (curLogicUI != null)
            curLogicUI.show(false);
        colorlist.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        beautyTempClear.setVisibility(View.INVISIBLE);

        switch (eTabPos) {
            // The quick-set and tool tabs leave the clear button hidden, while the five beauty
            // tabs show it.
            case E_TAB_QUICKSET:
                // Each panel is created and bound once, then reused. For example, going filter,
                // then skin, then filter builds BeautyFilterView only on the first visit.
                if (quickBeautyView == null) {
                    quickBeautyView = new QuickSetLogicView(viewGroup);
                    quickBeautyView.bindData(mIVideoEffectBeauty, mIVideoEffectBeautyGetSaveCfg, xBeautListInfo, this, iClickEventCallback);
                }
                curLogicUI = quickBeautyView;
                break;
            case E_TAB_FILTER:
                if (beautyFilterView == null) {
                    beautyFilterView = new BeautyFilterView(viewGroup);
                    beautyFilterView.bindData(iClickEventCallback);
                    beautyFilterView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);
                }
                curLogicUI = beautyFilterView;
                beautyTempClear.setVisibility(View.VISIBLE);
                break;
            case E_TAB_SKIN:
                if (beautySkinView == null) {
                    beautySkinView = new BeautySkinView(viewGroup);
                    beautySkinView.bindData(iClickEventCallback);
                    beautySkinView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);
                }
                curLogicUI = beautySkinView;
                beautyTempClear.setVisibility(View.VISIBLE);
                break;
            case E_TAB_STYLE:
                if (beautyStyleView == null) {
                    beautyStyleView = new BeautyStyleView(viewGroup);
                    beautyStyleView.bindData(iClickEventCallback);
                    beautyStyleView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);
                }
                curLogicUI = beautyStyleView;
                beautyTempClear.setVisibility(View.VISIBLE);
                break;
            case E_TAB_HAIR:
                if (beautyHairView == null) {
                    beautyHairView = new BeautyHairView(viewGroup);
                    beautyHairView.bindData(iClickEventCallback);
                    beautyHairView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);
                }
                curLogicUI = beautyHairView;
                beautyTempClear.setVisibility(View.VISIBLE);
                break;
            case E_TAB_MAKEUP:
                if (beautyMakeupView == null) {
                    beautyMakeupView = new BeautyMakeupView(viewGroup);
                    beautyMakeupView.bindData(iClickEventCallback);
                    beautyMakeupView.bindData(mIVideoEffectBeauty, this, mIVideoEffectBeautyGetSaveCfg);
                }
                curLogicUI = beautyMakeupView;
                beautyTempClear.setVisibility(View.VISIBLE);
                break;

            case E_TAB_TOOL:
                if (toolBeautyView == null) {
                    toolBeautyView = new ToolBeautyView(viewGroup);
                    toolBeautyView.bindData(mIVideoEffectBeauty, mIVideoEffectBeautyGetSaveCfg, xPropInfo, this, iClickEventCallback);
                }
                curLogicUI = toolBeautyView;

                break;
            // An unhandled tab keeps curLogicUI as the previous panel. That panel was hidden above
            // and is shown again below, while the shared widgets stay hidden.
            default:
                break;
        }

        // curLogicUI is null here only if no handled tab has ever been selected.
        if (curLogicUI != null)
            curLogicUI.show(true);
    }

    @Override
    public void refreshQuickUI() {
        // Reached both through the interface and from every seek-bar release in
        // onStopTrackingTouch.
        if (quickBeautyView != null)
            quickBeautyView.refreshUI();
    }

    @Override
    public void refreshItemUI() {
        // Refreshes only the five beauty panels that exist. The quick-set and tool panels are not
        // refreshed here.
        if (beautyFilterView != null)
            beautyFilterView.refreshUI();
        if (beautySkinView != null)
            beautySkinView.refreshUI();
        if (beautyStyleView != null)
            beautyStyleView.refreshUI();
        if (beautyHairView != null)
            beautyHairView.refreshUI();
        if (beautyMakeupView != null)
            beautyMakeupView.refreshUI();
    }


}
