/*
 * Bridges an engine-facing player interface to media handlers that a subclass supplies. The inner
 * PlayerHelper receives each call and forwards it to the current video, adaptive-graphic,
 * audio-playback, audio-record or cursor handler. Each handler field starts as a no-op default
 * that answers OK, and a successful initialize() swaps in whatever the subclass factory methods
 * return, keeping the default when a factory returns null. Most forwarded results map a null
 * ErrorCode to OK. dispose releases the handlers before running the subclass's own release().
 */
package com.aliyun.wuying.aspsdk.aspengine;

import android.util.Log;
import android.view.Surface;

import com.aliyun.wuying.aspsdk.utils.AspLog;

import java.util.HashMap;

/**
 * Subclasses implement the lifecycle hooks and the handler factories, and the engine-facing calls
 * reach them through mHelper.
 */
public abstract class MediaStreamPlayer {
    private static final String TAG = "MediaStreamPlayers";
    /**
     * Sentinel latency of -1. The helper returns it when the playback handler field is null, and
     * the default playback handler always returns it.
     */
    private static final int BAD_AUDIO_PLAYBACK_LATENCY = -1;


    /**
     * As an inner class it reads and replaces the outer player's handler fields directly, so each
     * call goes to whichever handler was assigned last.
     */
    class PlayerHelper implements MediaStreamPlayerInterfaceDji {
        @Override
        public ErrorCode initialize(final long surfaceId) {
            Log.i(TAG, "PlayerHelper initialize");
            // Runs the subclass setup first, and handlers are only created when it reports OK, so
            // a failing initialize leaves every handler as it was. A null result is not OK either,
            // so it also skips handler setup and is logged as a failure, yet the final return
            // reports it as OK.
            ErrorCode ec = MediaStreamPlayer.this.initialize();
            if (ec == ErrorCode.OK) {
                // The video handler is replaced only while it is null or the default, so one
                // already made by setEventHandler is kept instead of being created again. The
                // other four handlers are rebuilt from their factories on every successful
                // initialize.
                if (mVideoStreamHandler == null || mVideoStreamHandler == mDefaultVideoStreamHandler) {
                    IVideoStreamHandler vh = onCreateVideoStreamHandler();
                    Log.i(TAG, "PlayerHelper initialize get videoHandler " + vh);
                    if (vh != null) {
                        mVideoStreamHandler = vh;
                    } else {
                        // A null factory result falls back to the no-op default, so after this
                        // block no handler field is null.
                        mVideoStreamHandler = mDefaultVideoStreamHandler;
                    }
                }
                IAdaptiveGraphicStreamHandler gh = onCreateAdaptiveGraphicStreamHandler();
                Log.i(TAG, "PlayerHelper initialize get agHanlder " + gh);
                if (gh != null) {
                    mGraphicStreamHandler = gh;
                } else {
                    mGraphicStreamHandler = mDefaultGraphicStreamHandler;
                }

                IAudioPlaybackStreamHandler ah = onCreateAudioPlaybackStreamHandler();
                Log.i(TAG, "PlayerHelper initialize get audioPlaybackHandler " + ah);
                if (ah != null) {
                    mAudioPlaybackStreamHandler = ah;
                } else {
                    mAudioPlaybackStreamHandler = mDefaultAudioPlaybackHandler;
                }

                IAudioRecordHandler arHandler = onCreateAudioRecordHandler();
                if (arHandler != null) {
                    mAudioRecordHandler = arHandler;
                } else {
                    mAudioRecordHandler = mDefaultAudioRecordHandler;
                }

                ICursorBitmapHandler cHandler = onCreateCursorBitmapHandler();
                if (cHandler != null) {
                    mCursorBitmapHandler = cHandler;
                } else {
                    mCursorBitmapHandler = mDefaultCursorBitmapHandler;
                }
            } else {
                AspLog.e(TAG, "Failed to initialize player due to " + ec);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode deInitAudio() {
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.deInitAudio();
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode addVideoTrack(int trackId, VProfile videoProfile) {
            ErrorCode ec = ErrorCode.OK;
            if (mVideoStreamHandler != null) {
                ec = mVideoStreamHandler.addVideoTrack(trackId, videoProfile);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        /**
         * Releases the video, audio playback, adaptive graphic and cursor handlers in that order,
         * ignoring their results, then returns the subclass release() result with null mapped to
         * OK. The audio record interface has no release, so that handler is not touched here, and
         * the fields keep their current handlers afterwards.
         */
        @Override
        public ErrorCode dispose() {
            if (mVideoStreamHandler != null) {
                mVideoStreamHandler.release();
            }

            if (mAudioPlaybackStreamHandler != null) {
                mAudioPlaybackStreamHandler.release();
            }

            if (mGraphicStreamHandler != null) {
                mGraphicStreamHandler.release();
            }

            if (mCursorBitmapHandler != null) {
                mCursorBitmapHandler.release();
            }

            ErrorCode ec = MediaStreamPlayer.this.release();
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public void setEventHandler(EventHandler handler) {
            // Same lazy creation as in initialize, so an event handler can be attached before
            // initialize runs. The handler created here then survives initialize because it is no
            // longer the default.
            if (mVideoStreamHandler == null || mVideoStreamHandler == mDefaultVideoStreamHandler) {
                IVideoStreamHandler vh = onCreateVideoStreamHandler();
                Log.i(TAG, "PlayerHelper initialize get videoHandler " + vh);
                if (vh != null) {
                    mVideoStreamHandler = vh;
                } else {
                    mVideoStreamHandler = mDefaultVideoStreamHandler;
                }
            }
            // Cannot be null here: either the field already held a custom handler, or the branch
            // above assigned the factory result or the default.
            mVideoStreamHandler.setEventHandler(handler);
        }

        @Override
        public void enableStatistics(boolean enable) {
            MediaStreamPlayer.this.enableStatistics(enable);
        }

        @Override
        public HashMap<Integer, VProfile> getVideoTracks() {
            HashMap<Integer, VProfile> videoTracks = null;
            if (mVideoStreamHandler != null) {
                videoTracks = mVideoStreamHandler.getVideoTracks();
            }
            // Never returns null. A null handler field or a null map from the handler both yield a
            // new empty map.
            return videoTracks != null ? videoTracks : new HashMap<Integer, VProfile>();
        }

        @Override
        public VideoCapability getVideoCapability() {
            // Capability comes from which handlers the subclass supplied, compared by identity
            // with the defaults. Custom graphic and video gives HYBRID, only graphic gives TEXT,
            // only video gives MEDIA, and neither gives UNSET. For example, a graphic factory
            // returning null plus a real video handler gives MEDIA. Before initialize, with every
            // field still the default, the result is UNSET.
            VideoCapability cap = VideoCapability.UNSET;
            if (mGraphicStreamHandler != mDefaultGraphicStreamHandler && mVideoStreamHandler != mDefaultVideoStreamHandler) {
                cap = VideoCapability.HYBRID;
            } else if (mGraphicStreamHandler != mDefaultGraphicStreamHandler) {
                cap = VideoCapability.TEXT;
            } else if (mVideoStreamHandler != mDefaultVideoStreamHandler) {
                cap = VideoCapability.MEDIA;
            }
            AspLog.i(TAG, "PlayerHelper MediaStreamPlayer video cap: " + cap);
            return cap;
        }

        @Override
        public ErrorCode invalidateAdaptiveGraphicSurface(Region target, byte[] data, BitmapFormat format) {
            ErrorCode ec = ErrorCode.OK;
            if (mGraphicStreamHandler != null) {
                ec = mGraphicStreamHandler.invalidateAdaptiveGraphicSurface(target, data, format);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode pushAudioPlaybackFrame(AFrame frame) {
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.pushAudioPlaybackFrame(frame);
            } else {
                Log.w(TAG, "PlayerHelper pushAudioPlaybackFrame: handler is null!");
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public long getAudioPlaybackLatency() {
            // Stays -1 only when the field is null. Otherwise the handler's value is returned as
            // is, including -1 from the default handler.
            long lat = BAD_AUDIO_PLAYBACK_LATENCY;
            if (mAudioPlaybackStreamHandler != null) {
                lat = mAudioPlaybackStreamHandler.getAudioPlaybackLatency();
            }
            return lat;
        }

        @Override
        public ErrorCode pushVideoFrame(int trackId, VFrame frame) {
            ErrorCode ec = ErrorCode.OK;
            if (mVideoStreamHandler != null) {
                ec = mVideoStreamHandler.pushVideoFrame(trackId, frame);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode pauseVideoTrack(int trackId) {
            // Pausing a video track also stops audio playback. The audio result is only logged, so
            // the returned code reflects the video handler alone.
            ErrorCode ec = ErrorCode.OK;
            if (mVideoStreamHandler != null) {
                ec = mVideoStreamHandler.pauseVideoTrack(trackId);
            }
            if (mAudioPlaybackStreamHandler != null) {
                ErrorCode ecA = mAudioPlaybackStreamHandler.stopAudioPlayback();
                Log.i(TAG, "PlayerHelper pauseVideoTrack stopAudioPlayback returned " + ecA);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode playVideo(int trackId) {
            ErrorCode ec = ErrorCode.OK;
            if (mVideoStreamHandler != null) {
                ec = mVideoStreamHandler.playVideo(trackId);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode removeVideoTrack(int trackId) {
            ErrorCode ec = ErrorCode.OK;
            if (mVideoStreamHandler != null) {
                ec = mVideoStreamHandler.removeVideoTrack(trackId);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode resumeVideoTrack(int trackId) {
            // Resuming mirrors pause: audio playback is restarted, and only the video handler's
            // code is returned.
            ErrorCode ec = ErrorCode.OK;
            if (mVideoStreamHandler != null) {
                ec = mVideoStreamHandler.resumeVideoTrack(trackId);
            }
            if (mAudioPlaybackStreamHandler != null) {
                ErrorCode ecA = mAudioPlaybackStreamHandler.startAudioPlayback();
                Log.i(TAG, "PlayerHelper resumeVideoTrack startAudioPlayback returned " + ecA);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode setVideoSurface(int trackId, long surface) {
            ErrorCode ec = ErrorCode.OK;
            // The native surface value is read only as a flag. Non-zero, for example 42, attaches
            // the engine's render surface, and zero passes null so the handler detaches. While
            // mEngine is null nothing is forwarded and OK is returned.
            if (mVideoStreamHandler != null && mEngine != null) {
                ec = mVideoStreamHandler.setVideoSurface(trackId, surface != 0 ? mEngine.getRenderSurface() : null);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode setAdaptiveGraphicSurface(long surface) {
            ErrorCode ec = ErrorCode.OK;
            // The surface argument is not read, and the engine's current render surface is always
            // passed. While mEngine is null nothing is forwarded and OK is returned.
            if (mGraphicStreamHandler != null && mEngine != null) {
                ec = mGraphicStreamHandler.setAdaptiveGraphicSurface(mEngine.getRenderSurface());
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode startAudioPlayback() {
            Log.i(TAG, "PlayerHelper startAudioPlayback, handler=" + mAudioPlaybackStreamHandler);
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.startAudioPlayback();
            }
            Log.i(TAG, "PlayerHelper startAudioPlayback returned " + ec);
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode stopAudioPlayback() {
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.stopAudioPlayback();
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode initAudio() {
            Log.i(TAG, "PlayerHelper initAudio, handler=" + mAudioPlaybackStreamHandler);
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.initAudio();
            }
            Log.i(TAG, "PlayerHelper initAudio returned " + ec);
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioPlaybackVol(int vol) {
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.updateAudioPlaybackVol(vol);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioPlaybackMute(int mute) {
            ErrorCode ec = ErrorCode.OK;
            if (mAudioPlaybackStreamHandler != null) {
                ec = mAudioPlaybackStreamHandler.updateAudioPlaybackMute(mute);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode startAudioRecord(ARecordInfo info, ARecordReaderCallback cb) {
            // Unlike the other forwards, the record methods return the handler's result unchanged,
            // so a null from the handler reaches the caller as null. OK is returned only when the
            // field itself is null.
            if (mAudioRecordHandler != null) {
                return mAudioRecordHandler.startAudioRecord(info, cb);
            }
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode stopAudioRecord() {
            if (mAudioRecordHandler != null) {
                return mAudioRecordHandler.stopAudioRecord();
            }
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode setAudioRecordMute(int mute) {
            if (mAudioRecordHandler != null) {
                return mAudioRecordHandler.setAudioRecordMute(mute);
            }
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioRecordVolume(int vol) {
            if (mAudioRecordHandler != null) {
                return mAudioRecordHandler.updateAudioRecordVolume(vol);
            }
            return ErrorCode.OK;
        }

        @Override
        public long getNativeMediaStreamPlayer() {
            // Calls through the outer instance, so a subclass override of
            // getNativeMediaStreamPlayer is the value the engine receives.
            return MediaStreamPlayer.this.getNativeMediaStreamPlayer();
        }

        @Override
        public void onGraphicBufferDestroy(ExternalGraphicBufferInner gbInner) {

        }

        @Override
        public ExternalGraphicBufferInner createGraphicBuffer(int width, int height, int stride, int layer, BitmapFormat format) {
            return null;
        }

        @Override
        public ErrorCode setCursorBitmap(CursorBitmap cursorBitmap) {
            ErrorCode ec = ErrorCode.OK;
            if (mCursorBitmapHandler != null) {
                ec = mCursorBitmapHandler.setCursorBitmap(cursorBitmap);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode setCursorPosition(float x, float y) {
            ErrorCode ec = ErrorCode.OK;
            if (mCursorBitmapHandler != null) {
                ec = mCursorBitmapHandler.setCursorPosition(x, y);
            }
            return ec != null ? ec : ErrorCode.OK;
        }

        @Override
        public ErrorCode unsetCursorBitmap() {
            ErrorCode ec = ErrorCode.OK;
            if (mCursorBitmapHandler != null) {
                ec = mCursorBitmapHandler.unsetCursorBitmap();
            }
            return ec != null ? ec : ErrorCode.OK;
        }
    }

    /**
     * Subclass setup, called from PlayerHelper.initialize before any handler factory. Any result
     * other than OK prevents handler creation.
     */
    public abstract ErrorCode initialize();

    /**
     * Reached unchanged from the helper's enableStatistics, with no handler involved.
     */
    public abstract void enableStatistics(boolean enable);

    /**
     * Called last in dispose, after the handlers are released, and its result becomes dispose's
     * result with null mapped to OK.
     */
    public abstract ErrorCode release();

    /**
     * Source of the render surface for setVideoSurface and setAdaptiveGraphicSurface. While it is
     * null, those calls forward nothing and report OK.
     */
    ASPEngine mEngine = null;
    /**
     * Created during construction before the default handler fields below are assigned. This does
     * no harm because PlayerHelper reads no fields when it is constructed.
     */
    PlayerHelper mHelper = new PlayerHelper();

    /**
     * Returns 0 unless a subclass overrides it. The helper passes on whatever this returns.
     */
    public long getNativeMediaStreamPlayer() {
        return 0L;
    }

    /**
     * Video-side handler keyed by integer track id. The helper forwards track lifecycle, frame,
     * surface and event handler calls here.
     */
    public interface IVideoStreamHandler {
        ErrorCode addVideoTrack(int trackId, VProfile videoProfile);

        void setEventHandler(EventHandler handler);

        HashMap<Integer, VProfile> getVideoTracks();

        ErrorCode playVideo(int trackId);

        ErrorCode pauseVideoTrack(int trackId);

        ErrorCode pushVideoFrame(int trackId, VFrame frame);

        ErrorCode removeVideoTrack(int trackId);

        ErrorCode resumeVideoTrack(int trackId);

        /**
         * Receives the engine's render surface on attach or null on detach, never the raw native
         * value the helper was given.
         */
        ErrorCode setVideoSurface(int trackId, Surface surface);

        ErrorCode release();
    }

    /**
     * Receives the engine's render surface and updates in which a target region is redrawn from
     * byte data in the given bitmap format.
     */
    public interface IAdaptiveGraphicStreamHandler {
        ErrorCode setAdaptiveGraphicSurface(Surface surface);

        ErrorCode invalidateAdaptiveGraphicSurface(Region target, byte[] data, BitmapFormat format);

        ErrorCode release();
    }

    /**
     * The helper drives this handler through init and deinit, start and stop (including around
     * video pause and resume), volume and mute updates, frame pushes and latency queries.
     */
    public interface IAudioPlaybackStreamHandler {
        ErrorCode pushAudioPlaybackFrame(AFrame frame);

        ErrorCode deInitAudio();

        ErrorCode updateAudioPlaybackVol(int vol);

        ErrorCode updateAudioPlaybackMute(int mute);

        long getAudioPlaybackLatency();

        ErrorCode initAudio();

        ErrorCode stopAudioPlayback();

        ErrorCode startAudioPlayback();

        ErrorCode release();
    }

    /**
     * Recording-side calls. Their results go back without null mapping, and dispose does not
     * release this handler.
     */
    public interface IAudioRecordHandler {
        ErrorCode startAudioRecord(ARecordInfo info, ARecordReaderCallback cb);

        ErrorCode stopAudioRecord();

        ErrorCode setAudioRecordMute(int mute);

        ErrorCode updateAudioRecordVolume(int vol);
    }

    /**
     * Cursor image and position updates. release is called from dispose.
     */
    public interface ICursorBitmapHandler {
        ErrorCode setCursorBitmap(CursorBitmap cursorBitmap);

        ErrorCode setCursorPosition(float x, float y);

        ErrorCode unsetCursorBitmap();

        ErrorCode release();
    }

    /**
     * Fallback video handler that accepts every call with OK and keeps no tracks.
     * getVideoCapability treats identity with this object as meaning no video handler was
     * supplied.
     */
    private IVideoStreamHandler mDefaultVideoStreamHandler = new IVideoStreamHandler() {
        @Override
        public ErrorCode addVideoTrack(int trackId, VProfile videoProfile) {
            return ErrorCode.OK;
        }

        @Override
        public HashMap<Integer, VProfile> getVideoTracks() {
            return new HashMap<Integer, VProfile>();
        }

        @Override
        public ErrorCode pushVideoFrame(int trackId, VFrame frame) {
            return ErrorCode.OK;
        }



        @Override
        public ErrorCode playVideo(int trackId) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode pauseVideoTrack(int trackId) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode removeVideoTrack(int trackId) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode resumeVideoTrack(int trackId) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode setVideoSurface(int trackId, Surface surface) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode release() {
            return ErrorCode.OK;
        }

        @Override
        public void setEventHandler(EventHandler handler) {

        }
    };
    /**
     * Fallback graphic handler that accepts every call with OK. Identity with it makes
     * getVideoCapability report no graphic support.
     */
    private IAdaptiveGraphicStreamHandler mDefaultGraphicStreamHandler = new IAdaptiveGraphicStreamHandler() {
        @Override
        public ErrorCode setAdaptiveGraphicSurface(Surface surface) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode invalidateAdaptiveGraphicSurface(Region target, byte[] data, BitmapFormat format) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode release() {
            return ErrorCode.OK;
        }
    };

    /**
     * Fallback used when the record factory returns null. Every call succeeds without recording
     * anything.
     */
    private IAudioRecordHandler mDefaultAudioRecordHandler = new IAudioRecordHandler() {
        @Override
        public ErrorCode startAudioRecord(ARecordInfo info, ARecordReaderCallback cb) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode stopAudioRecord() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode setAudioRecordMute(int mute) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioRecordVolume(int vol) {
            return ErrorCode.OK;
        }
    };


    /**
     * Fallback playback handler whose calls all report OK, except latency, which reports -1.
     */
    private IAudioPlaybackStreamHandler mDefaultAudioPlaybackHandler = new IAudioPlaybackStreamHandler() {
        @Override
        public ErrorCode pushAudioPlaybackFrame(AFrame frame) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode deInitAudio() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioPlaybackVol(int vol) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode updateAudioPlaybackMute(int mute) {
            return ErrorCode.OK;
        }

        @Override
        public long getAudioPlaybackLatency() {
            return BAD_AUDIO_PLAYBACK_LATENCY;
        }

        @Override
        public ErrorCode initAudio() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode stopAudioPlayback() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode startAudioPlayback() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode release() {
            return ErrorCode.OK;
        }
    };

    /**
     * Fallback cursor handler that ignores bitmaps and positions and answers OK.
     */
    private ICursorBitmapHandler mDefaultCursorBitmapHandler = new ICursorBitmapHandler() {
        @Override
        public ErrorCode setCursorBitmap(CursorBitmap cursorBitmap) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode setCursorPosition(float x, float y) {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode unsetCursorBitmap() {
            return ErrorCode.OK;
        }

        @Override
        public ErrorCode release() {
            return ErrorCode.OK;
        }
    };

    /**
     * May return null to keep the default. It is called on each successful initialize while no
     * custom video handler exists, and also from setEventHandler under the same condition.
     */
    protected abstract IVideoStreamHandler onCreateVideoStreamHandler();

    /**
     * Called on every successful initialize, and a null return keeps or restores the default,
     * which getVideoCapability then reads as no graphic support.
     */
    protected abstract IAdaptiveGraphicStreamHandler onCreateAdaptiveGraphicStreamHandler();

    protected abstract IAudioPlaybackStreamHandler onCreateAudioPlaybackStreamHandler();

    protected abstract IAudioRecordHandler onCreateAudioRecordHandler();

    protected abstract ICursorBitmapHandler onCreateCursorBitmapHandler();

    /**
     * Declared after the default fields so those are already assigned when these initializers run.
     * Java runs field initializers in declaration order, so moving these lines above the defaults
     * would start every handler as null.
     */
    private IVideoStreamHandler mVideoStreamHandler = mDefaultVideoStreamHandler;
    private IAdaptiveGraphicStreamHandler mGraphicStreamHandler = mDefaultGraphicStreamHandler;
    private IAudioPlaybackStreamHandler mAudioPlaybackStreamHandler = mDefaultAudioPlaybackHandler;
    private IAudioRecordHandler mAudioRecordHandler = mDefaultAudioRecordHandler;
    private ICursorBitmapHandler mCursorBitmapHandler = mDefaultCursorBitmapHandler;

}
