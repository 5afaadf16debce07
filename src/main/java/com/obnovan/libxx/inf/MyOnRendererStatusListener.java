/*
 * Extends the FaceUnity renderer status listener with a setter for the track orientation.
 */
package com.obnovan.libxx.inf;

import com.faceunity.renderer.OnRendererStatusListener;

public interface MyOnRendererStatusListener extends OnRendererStatusListener {

  void  setTrackOrientation(  int trackOrientation);
}
