/*
 * Mutable image size holder whose public fields start at width 1280 and height 720 until a caller
 * overwrites them.
 */
package com.obnovan.libxx.entity;

public class VideoParameter {

    public int mImageWidth= 1280;
    public int mImageHeight= 720;
}
