package com.aliyun.wuying.aspsdk.aspengine;

import java.util.HashMap;

/**
 * The player as the engine drives it: video tracks, the adaptive graphic surface, audio playback
 * and recording, and the cursor.
 */
public interface MediaStreamPlayerInterfaceDji {
    /**
     * surfaceId is passed as a long handle, not as a Java object.
     */
    ErrorCode initialize(long surfaceId);

    ErrorCode dispose();

    void setEventHandler(EventHandler handler);

    void enableStatistics(boolean enable);

    long getNativeMediaStreamPlayer();

    ErrorCode addVideoTrack(int trackId, VProfile videoProfile);

    HashMap<Integer, VProfile> getVideoTracks();

    VideoCapability getVideoCapability();

    ErrorCode pushVideoFrame(int trackId, VFrame frame);

    ErrorCode playVideo(int trackId);

    ErrorCode pauseVideoTrack(int trackId);

    ErrorCode resumeVideoTrack(int trackId);

    ErrorCode removeVideoTrack(int trackId);

    /**
     * The surface arrives as a long handle; trackId picks the video track it belongs to.
     */
    ErrorCode setVideoSurface(int trackId, long surface);

    ErrorCode setAdaptiveGraphicSurface(long surface);

    /**
     * Only the target region is redrawn, from data laid out in the given format.
     */
    ErrorCode invalidateAdaptiveGraphicSurface(Region target, byte[] data, BitmapFormat format);

    ExternalGraphicBufferInner createGraphicBuffer(int width, int height, int stride, int layer, BitmapFormat format);

    /**
     * Called for buffers that came from createGraphicBuffer.
     */
    void onGraphicBufferDestroy(ExternalGraphicBufferInner gbInner);

    ErrorCode initAudio();

    ErrorCode deInitAudio();

    ErrorCode startAudioPlayback();

    ErrorCode stopAudioPlayback();

    ErrorCode pushAudioPlaybackFrame(AFrame frame);

    long getAudioPlaybackLatency();

    ErrorCode updateAudioPlaybackVol(int vol);

    /**
     * mute is an int flag here, not a boolean.
     */
    ErrorCode updateAudioPlaybackMute(int mute);

    /**
     * Recorded audio goes back to the engine through cb.
     */
    ErrorCode startAudioRecord(ARecordInfo info, ARecordReaderCallback cb);

    ErrorCode stopAudioRecord();

    ErrorCode setAudioRecordMute(int mute);

    ErrorCode updateAudioRecordVolume(int vol);

    ErrorCode setCursorBitmap(CursorBitmap cursorBitmap);

    ErrorCode setCursorPosition(float x, float y);

    ErrorCode unsetCursorBitmap();
}
