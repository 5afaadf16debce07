/*
 * No-argument per-frame hook, unlike IPushDataCallback, which also carries the frame bytes.
 */
package com.obnovan.libxx.inf;

public interface XxDrawFrameCallback {

   void onDrawFrame();

}
