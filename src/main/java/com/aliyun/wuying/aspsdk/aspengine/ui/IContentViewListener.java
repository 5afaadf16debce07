/*
 * Callbacks signalled when the video or Ag surface texture becomes available.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

public interface IContentViewListener {
  void onVideoSurfaceTextureAvailable();

  void onAgSurfaceTextureAvailable();
}
