package com.aliyun.wuying.aspsdk.cpd;

/**
 * Camera stream handed to the cloud through cpd.
 */
public class CameraStreamProvider {
    /**
     * Receives each encoded camera frame, tagged with the request it answers.
     */
    public interface StreamUpdateListener {
        void onStreamUpdate(String requestId, byte[] data);
    }
}
