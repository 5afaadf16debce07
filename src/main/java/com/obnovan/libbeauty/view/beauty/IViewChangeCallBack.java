package com.obnovan.libbeauty.view.beauty;

/**
 * Lets a beauty panel ask its host to switch views or refresh other panels.
 */
public interface IViewChangeCallBack {

    /**
     * 切换view
     */
    void showMenu();

    /**
     * 快捷 ui 刷新
     */
    void refreshQuickUI();

    /**
     * ui 刷新
     */
    void refreshItemUI();
}
