package com.obnovan.libbeauty.inf;

/**
 * Gets a click's integer action id; BeautyFloatView passes it to its logic view.
 */
public interface IClickEventCallback {
    void onClick(int actionId);
}
