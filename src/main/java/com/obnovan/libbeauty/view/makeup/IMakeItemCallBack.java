/*
 * Declares one void, argument-free callback named result.
 */
package com.obnovan.libbeauty.view.makeup;

public interface IMakeItemCallBack {
    void result();
}
