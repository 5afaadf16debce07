package com.obnovan.libbeauty.inf;

/**
 * Four view setup hooks: pre-view data, views, data, then listeners.
 */
public interface IInitView {
    void initDataBeforView();

    void initView();

    void initData();

    void initListener();
}
