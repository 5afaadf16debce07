/*
 * Keeps one shared instance that links a camera renderer helper to a beauty-effect model and hands
 * each processed frame to several consumers. The helper's renderer calls back onSurfaceCreated,
 * onDrawFrame, onCameraChanged and onSurfaceDestroy here on the GL thread. In onDrawFrame the
 * beauty model produces an output texture, which is then read back for the push-data listener,
 * captured once if a picture was requested, fed to the video encoder while recording, and finally
 * reported to the draw-frame listener. The picture and recording flags are set from the caller's
 * thread and read on the GL thread. Pixel callbacks run on a dedicated HandlerThread rather than
 * on the GL thread.
 */
package com.obnovan.libxx;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.faceunity.IDisplayCallBack;
import com.faceunity.encoder.MediaAudioEncoder;
import com.faceunity.encoder.MediaAudioFileEncoder;
import com.faceunity.encoder.MediaEncoder;
import com.faceunity.encoder.MediaMuxerWrapper;
import com.faceunity.encoder.MediaVideoEncoder;
import com.faceunity.gles.ProgramTexture2d;
import com.faceunity.gles.core.GlUtil;
import com.faceunity.utils.BitmapUtil;
import com.faceunity.wrapper.faceunity;
import com.obnovan.libxx.inf.IEffectCallBack;
import com.obnovan.libxx.inf.IPushDataCallback;
import com.obnovan.libxx.inf.IVideoModelLifeCallBack;
import com.obnovan.libxx.inf.MyOnRendererStatusListener;
import com.obnovan.libxx.inf.XxDrawFrameCallback;
import com.obnovan.libxx.inf.XxTrackingStatusListener;
import com.obnovan.libxx.util.FileUtil;
import com.obnovan.libxx.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 主要包含滤镜和美颜两个大类的功能
 * 各类功能接口，请查看beautyModel对象
 */

public class XxModel implements MyOnRendererStatusListener {

    /**
     * Set by onCreate and cleared by onDestroy; the constructors are public, so instances made
     * directly are not tracked here.
     */
    private static XxModel instance = null;
    private boolean createEGLContext = false;

    private XxModelHelp xxModelHelp;

    private BeautyModel beautyModel;

    private ProgramTexture2d mProgramTexture2d;
    private int[] fboId;
    private int[] fboTex;
    private boolean mIsNeedTakePic;
    private String mSavePicPath;
    /**
     * Listeners are held weakly, so each use checks get() for null before calling.
     */
    private WeakReference<IEffectCallBack> mEffectCallBack;
    private WeakReference<IPushDataCallback> mPushDataCallback;
    private WeakReference<XxDrawFrameCallback> mDrawFrameCallback;
    private WeakReference<IVideoModelLifeCallBack> mVideoModelLifeCallBack;
    private WeakReference<XxTrackingStatusListener> mTrackStatusCallback;

    /**
     * Assigned only on the GL thread once the video encoder is prepared, so frames are not encoded
     * until then even though mIsNeedRecording is already true.
     */
    private MediaVideoEncoder mVideoEncoder;
    private MediaEncoder mAudioEncoder;
    private boolean mIsNeedRecording;
    private MediaMuxerWrapper mMuxer;

    /**
     * Started in the constructor and quit in onDestroy; operateThread drops work once the handler
     * is null.
     */
    private HandlerThread mAsyncThread;
    private Handler mThreadHandler;
    public static final String XX_THREAD_NAME = "XxModelAsyncThread";

    private Context contextApplication;

    protected GLSurfaceView mGLSurfaceView;

    public static void init(Context app, byte[] authData) {
        BeautyModel.init(app, authData);
    }

    /**
     * Returns the existing instance unchanged if there is one, ignoring the new context and view.
     */
    public static XxModel onCreate(Context context, GLSurfaceView glSurfaceView) {
        if (instance == null) {
            instance = new XxModel(context, glSurfaceView);
        }
        return instance;
    }

    /**
     * Does nothing when no instance exists.
     */
    public static void Destroy(){
        if(instance != null){
            instance.onDestroy();
        }
    }


    public static XxModel getInstance() {
        return instance;
    }

    /**
     * Defaults to two faces with makeup enabled.
     */
    public XxModel(Context context, GLSurfaceView glSurfaceView) {
        this(context, glSurfaceView, 2, true);
    }

    /**
     * A width and height of -1 make the helper keep the renderer's own camera size, since it only
     * applies a size when both values are positive.
     */
    public XxModel(Context context, GLSurfaceView glSurfaceView, int maxFaces, boolean needMakeUp) {
        this(context, glSurfaceView, -1, -1, maxFaces, needMakeUp);
    }

    public XxModel(Context context, GLSurfaceView glSurfaceView, int cameraWidth, int cameraHeight, int maxFaces, boolean needMakeUp) {
        this.contextApplication = context.getApplicationContext();
        this.mGLSurfaceView = glSurfaceView;
        // Creating the helper installs its renderer on the view, which will call back into this
        // object.
        xxModelHelp = new XxModelHelp(context, glSurfaceView, cameraWidth, cameraHeight, this);
        beautyModel = new BeautyModel(contextApplication, createEGLContext, maxFaces, needMakeUp);
        mAsyncThread = new HandlerThread(XX_THREAD_NAME);
        mAsyncThread.start();
        mThreadHandler = new Handler(mAsyncThread.getLooper());
    }

    public void onResume() {
        if (xxModelHelp != null) {
            xxModelHelp.onResume();
        }
    }

    /**
     *  @param orientation 人脸检测方向：0、90、180或270
     */
    @Override
    public void setTrackOrientation(int orientation) {
        if (beautyModel != null) {
            beautyModel.setTrackOrientation(orientation);
        }
    }

    public void onPause() {
        if (xxModelHelp != null) {
            xxModelHelp.onPause();
        }
    }

    /**
     * Pending messages are removed before quitting, so queued pixel callbacks are dropped;
     * quitSafely still lets a message already running finish. The beauty model is released
     * separately in onSurfaceDestroy. Clearing instance lets the next onCreate build a new one.
     */
    public void onDestroy() {
        if (xxModelHelp != null) {
            xxModelHelp.onDestroy();
            xxModelHelp = null;
        }

        if(mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
            mThreadHandler = null;
        }

        if(mAsyncThread != null) {
            mAsyncThread.quitSafely();
            mAsyncThread = null;
        }
        GlUtil.deleteFrameBuffers(fboTex, fboId);
        fboId = null;
        fboTex = null;
        instance = null;
    }

    public BeautyModel getBeautyModel() {
        return beautyModel;
    }

    public void setDisplayCallBack(IDisplayCallBack displayCallBack) {
        beautyModel.setDisplayCallBack(displayCallBack);
    }

    /**
     * 曝光度
     */
    public float getExposureCompensation(){
        return xxModelHelp.getExposureCompensation();
    }

    /**
     *
     * @param value 曝光度
     */
    public void setExposureCompensation(float value){
        xxModelHelp.setExposureCompensation(value);
    }

    /**
     * 保存图片，由于需要获取当前帧，所以必须等draw执行一次
     */
    public void savePic(String path) {
        // The path is read on the GL thread during the next onDrawFrame; calling this twice before
        // a frame is drawn keeps only the last path.
        mSavePicPath = path;
        mIsNeedTakePic = true;
    }

    /**
     * 视频录制
     * @param path 存储路径
     * @param l 监听
     * @param audioPath 音乐存放路径
     */
    public void startRecording(String path, final MediaEncoder.MediaEncoderListener l, String audioPath) {
        // Set before the encoders exist; sendRecordingData also waits for mVideoEncoder, and an
        // IOException resets this to false.
        mIsNeedRecording = true;
        try {
            File file = new File(path);
            mMuxer = new MediaMuxerWrapper(file.getAbsolutePath());
            new MediaVideoEncoder(mMuxer, new MediaEncoder.MediaEncoderListener() {
                @Override
                public void onPrepared(MediaEncoder encoder) {
                    if (encoder instanceof MediaVideoEncoder) {
                        final MediaVideoEncoder videoEncoder = (MediaVideoEncoder) encoder;
                        mGLSurfaceView.queueEvent(new Runnable() {
                            @Override
                            @RequiresApi(api = 17)
                            public void run() {
                                // Runs via queueEvent so eglGetCurrentContext returns the
                                // renderer's GL context, letting the encoder read the beauty
                                // texture.
                                videoEncoder.setEglContext(EGL14.eglGetCurrentContext());
                                mVideoEncoder = videoEncoder;
                            }
                        });
                    }
                    l.onPrepared(encoder);
                }

                @Override
                public void onStopped(MediaEncoder encoder) {
                    l.onStopped(encoder);
                }
            }, xxModelHelp.getCameraHeight(), xxModelHelp.getCameraWidth());
            //是否设置音频的文件
            if( TextUtils.isEmpty(audioPath) ){
                new MediaAudioEncoder(mMuxer, new MediaEncoder.MediaEncoderListener() {
                    @Override
                    public void onPrepared(MediaEncoder encoder) {
                        mAudioEncoder = encoder;
                    }

                    @Override
                    public void onStopped(MediaEncoder encoder) {
                        mAudioEncoder = null;
                    }
                });
            }else{
                new MediaAudioFileEncoder(mMuxer, new MediaEncoder.MediaEncoderListener() {
                    @Override
                    public void onPrepared(MediaEncoder encoder) {
                        mAudioEncoder = encoder;
                    }

                    @Override
                    public void onStopped(MediaEncoder encoder) {
                        mAudioEncoder = null;
                    }
                }, audioPath);
            }
            // Both encoders are attached to the muxer before prepare and startRecording.
            mMuxer.prepare();
            mMuxer.startRecording();
        } catch (IOException e) {
            e.printStackTrace();
            mIsNeedRecording = false;
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        // Cleared first so the GL thread stops feeding frames; without a muxer the call only
        // clears the flag.
        mIsNeedRecording = false;
        if (null != mMuxer) {
            mMuxer.stopRecording();
            mMuxer = null;
            mVideoEncoder = null;
            mAudioEncoder = null;
            System.gc();
        }
    }

    /**
     * 设置每帧渲染后的监听
     */
    public void setDrawFrameCallback(XxDrawFrameCallback drawFrameCallback) {
        mDrawFrameCallback = new WeakReference<>(drawFrameCallback);
    }

    /**
     * 设置人脸状态监听
     */
    public void setTrackStatusCallback(XxTrackingStatusListener trackStatusCallback) {
        mTrackStatusCallback = new WeakReference<>(trackStatusCallback);
    }

    /**
     * 设置效果的监听
     */
    public void setEffectCallBack(IEffectCallBack l) {
        mEffectCallBack = new WeakReference<>(l);
    }

    /**
     * 设置视频数据流的监听
     */
    public void setPushDataCallback(IPushDataCallback callback) {
        mPushDataCallback = new WeakReference<>(callback);
    }

    /**
     * 生命周期监听
     */
    public void setVideoModelLifeCallBack(IVideoModelLifeCallBack l) {
        mVideoModelLifeCallBack = new WeakReference<>(l);
    }

    /**
     * 获取当前摄像头朝向
     */
    public int getmCameraFacing() {
        return xxModelHelp.getmCameraFacing();
    }

    public void switchCamera(Activity activity) {
        xxModelHelp.switchCamera(activity);
    }
    public boolean switchCamera(Activity activity, int cameraFacingFront) {
        return xxModelHelp.switchCamera(activity, cameraFacingFront);
    }

    public void openCamera(Activity activity) {
        if (xxModelHelp != null) {
            xxModelHelp.openCamera(activity);
        }
    }

    public void openCamera(Activity activity, int cameraFacing) {
        if (xxModelHelp != null) {
            xxModelHelp.openCamera(activity, cameraFacing);
        }
    }

    public void closeCamera() {
        if (xxModelHelp != null) {
            xxModelHelp.closeCamera();
        }
    }

    /**
     * 重置参数。美颜，美型
     */
    public void initBeautyParams() {
        if (beautyModel != null) {
            beautyModel.initParams();
        }
    }

    @Override
    public void onSurfaceCreated() {
        initFBO();
        mProgramTexture2d = new ProgramTexture2d();
        if (beautyModel != null) {
            beautyModel.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public int onDrawFrame(final byte[] img, final int tex, final int w, final int h,
                           float[] mvpMatrix, float[] texMatrix, long timeStamp) {
        // The beauty model receives the camera facing on every frame.
        int beautyTex = beautyModel.onDrawFrame(img, tex, w, h, mvpMatrix, texMatrix,
                xxModelHelp.getmCameraFacing());

        //输出画面相对相机画面旋转，宽高互换
        pushData(beautyTex, img, h, w);

        // Height and width are passed as width and height here too, because the output is rotated
        // against the camera.
        takePic(beautyTex, texMatrix, GlUtil.IDENTITY_MATRIX, h, w);

        sendRecordingData(beautyTex);

        if (mDrawFrameCallback != null && mDrawFrameCallback.get() != null) {
            mDrawFrameCallback.get().onDrawFrame();
        }
        // The processed texture is returned to the renderer that called this method.
        return beautyTex;
    }

    private int drawBeauty(final byte[] img, final int tex, final int w, final int h,
                           float[] mvpMatrix, float[] texMatrix) {
        //传入相机矩阵信息，用于人脸检测
        faceunity.fuSetInputCameraMatrix(0, 0, 0);
        int[] oldFboId = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, oldFboId, 0);
        int[] originViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, originViewport, 0);
        //设置当前fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);
        GLES20.glViewport(0, 0, h, w);
        int fuTex = beautyModel.onDrawFrame(img, tex, w, h, mvpMatrix, texMatrix,
                xxModelHelp.getmCameraFacing());
        mProgramTexture2d.drawFrame(fuTex, texMatrix);
        //恢复主fbo
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFboId[0]);
        GLES20.glViewport(originViewport[0], originViewport[1], originViewport[2],
                originViewport[3]);

        return fboTex[0];
    }

    @Override
    public void onCameraChanged(final int cameraFacing, final int cameraOrientation) {
        if (beautyModel != null) {
            beautyModel.onCameraChanged(cameraFacing, cameraOrientation);
        }
    }

    /**
     * Builds a single 480x640 framebuffer and texture only when none exist, so repeated surface
     * creation reuses them until onDestroy deletes them.
     */
    private void initFBO() {
        if (fboId == null || fboId.length <= 0 || fboTex == null || fboTex.length <= 0) {
            int[] fboIdTemp = new int[1];
            int[] fboTexTemp = new int[1];
            GlUtil.createFrameBuffers(fboTexTemp, fboIdTemp, 480, 640);
            fboId = fboIdTemp;
            fboTex = fboTexTemp;
        }
    }

    //读取当前纹理数据，交给异步线程回调
    private void pushData(int beautyTex, byte[] buff, int width, int height){
        if(mPushDataCallback != null && mThreadHandler != null){
            byte[] pixels = Utils.getBuffData(beautyTex, width, height);
            operateThread(new Runnable() {
                @Override
                public void run() {
                    if(mPushDataCallback != null && mPushDataCallback.get() != null){
                        mPushDataCallback.get().onDrawFrame(pixels, width, height);
                    }
                }
            });
        }
    }


    /**
     * The flag is cleared before reading, so each savePic call yields at most one capture. The
     * mvpMatrix argument is the identity matrix from onDrawFrame.
     */
    private void takePic(int beautyTex, float[] texMatrix, float[] mvpMatrix, int w, int h) {
        if (!mIsNeedTakePic) {
            return;
        }
        mIsNeedTakePic = false;
        final File pictureFile = new File(mSavePicPath);
        try {
            xxModelHelp.setNeedStopDrawFrame(true);
            BitmapUtil.glReadBitmap(beautyTex, texMatrix, mvpMatrix, w, h,
                    new BitmapUtil.OnReadBitmapListener() {
                        @Override
                        public void onReadBitmapListener(final Bitmap b) {
                            xxModelHelp.setNeedStopDrawFrame(false);
                            // The bitmap is saved only when a path is set, and the effect listener
                            // still receives the file and bitmap either way.
                            if(!TextUtils.isEmpty(mSavePicPath)){
                                FileUtil.saveBitmapToFile(mSavePicPath, b);
                            }
                            if(mEffectCallBack != null && mEffectCallBack.get() != null){
                                mEffectCallBack.get().savePicCallBack(pictureFile, b);
                            }
                        }
                    }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRecordingData(int beautyTex) {
        // Both checks are needed: the flag turns off on stop, and the encoder exists only after
        // its onPrepared callback.
        if (mIsNeedRecording && mVideoEncoder != null) {
            mVideoEncoder.frameAvailableSoon(beautyTex, GlUtil.IDENTITY_MATRIX, GlUtil.IDENTITY_MATRIX);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        // Afterwards getBeautyModel returns null and the null-checked methods here do nothing;
        // onSurfaceCreated then skips beauty setup.
        if (beautyModel != null) {
            beautyModel.onSurfaceDestroy();
            beautyModel = null;
        }
    }

    private void operateThread(Runnable runnable) {
        if(mThreadHandler != null) {
            // Message.obtain with a Runnable makes the handler run it as the message callback on
            // the async thread.
            mThreadHandler.sendMessage(Message.obtain(mThreadHandler, runnable));
        }
    }
}
