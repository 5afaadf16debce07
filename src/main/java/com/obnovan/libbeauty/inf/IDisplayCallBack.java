package com.obnovan.libbeauty.inf;

/**
 * Callback that delivers an integer code through magicFaceComple.
 */
public interface IDisplayCallBack {

    void magicFaceComple(int code);
}
