package com.obnovan.libbeauty.inf;

public interface IBeautyMenuCallBack {
    /**
     * Asks the listener to switch to the view at the given position.
     */
    void switchView(int position);
}
