/*
 * Reports face-tracking changes as a no-face flag plus an integer fail-point value.
 */
package com.obnovan.libxx.inf;

public interface XxTrackingStatusListener   {

    void onTrackingStatusChanged(boolean noFaceTracker,int trakFailPoint);

}
