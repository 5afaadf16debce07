package com.aliyun.wuying.aspsdk.aspengine;

/**
 * The built-in player. It supplies no handlers of its own, so the engine renders through the
 * defaults of {@link MediaStreamPlayer}.
 */
public class DefaultMediaStreamPlayer extends MediaStreamPlayer {
    @Override
    public ErrorCode initialize() {
        return ErrorCode.OK;
    }

    @Override
    public void enableStatistics(boolean enable) {
    }

    @Override
    public ErrorCode release() {
        return ErrorCode.OK;
    }

    @Override
    protected IVideoStreamHandler onCreateVideoStreamHandler() {
        // Null for each handler leaves rendering to the base class defaults.
        return null;
    }

    @Override
    protected IAdaptiveGraphicStreamHandler onCreateAdaptiveGraphicStreamHandler() {
        return null;
    }

    @Override
    protected IAudioPlaybackStreamHandler onCreateAudioPlaybackStreamHandler() {
        return null;
    }

    @Override
    protected IAudioRecordHandler onCreateAudioRecordHandler() {
        return null;
    }

    @Override
    protected ICursorBitmapHandler onCreateCursorBitmapHandler() {
        return null;
    }
}
