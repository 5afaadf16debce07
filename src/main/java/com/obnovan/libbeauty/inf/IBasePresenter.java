package com.obnovan.libbeauty.inf;

/**
 * Presenter contract with paired calls to start and stop subscriptions.
 */
public interface IBasePresenter {
    /**
     * 开启订阅
     */
    void subscribe();

    /**
     * 取消订阅
     */
    void unsubscribe();
}
