/*
 * Single no-argument lifecycle hook, named for surface creation.
 */
package com.obnovan.libxx.inf;

public interface IVideoModelLifeCallBack {
    void onSurfaceCreated();
}
