/*
 * Receives gestures: double click, long press, translation distances, and scale deltas around a
 * center.
 */
package com.aliyun.wuying.aspsdk.aspengine;

public interface IGestureListener {
    void onDoubleClick(int x);
    void onLongPress(int value);
    void onTranslate(float distanceX, float distanceY);
    void onScale(float spanDeltaX, float spanDeltaY, float centerX, float centerY);
}
