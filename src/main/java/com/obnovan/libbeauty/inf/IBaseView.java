package com.obnovan.libbeauty.inf;

/**
 * Generic view contract that is given its presenter of type T.
 */
public interface IBaseView<T> {
    /**
     * 设置presenter
     *
     * @param presenter
     */
    void setPresenter(T presenter);
}
