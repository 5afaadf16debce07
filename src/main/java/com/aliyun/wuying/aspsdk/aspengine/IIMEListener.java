package com.aliyun.wuying.aspsdk.aspengine;

/**
 * Input method state of the remote side.
 */
public interface IIMEListener {
    /**
     * Called when remote input focus changes; isPassword marks a password field.
     */
    void onImeFocusUpdate(boolean focus, boolean isPassword);

    void onImeLocationUpdate(int x, int y);
}
