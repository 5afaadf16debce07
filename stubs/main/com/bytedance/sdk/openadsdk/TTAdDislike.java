// Stand-in for the ad network SDK com.bytedance.sdk.openadsdk (not published), which the adapters
// drive: the answer to the "not interested" choice on an ad's close button.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
