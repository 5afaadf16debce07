/*
 * Sets up a Camera1 renderer on a GLSurfaceView and listens to the accelerometer to report device
 * orientation. The constructor sets the GL version, installs the renderer, and switches the view
 * to render only on request; the renderer reports surface and frame events to the status listener.
 * onResume and onPause register and unregister the accelerometer, and each reading is mapped to 0,
 * 90, 180 or 270 and passed to the listener's setTrackOrientation. Camera control and exposure
 * calls go straight to the renderer.
 */
package com.obnovan.libxx;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;

import com.faceunity.gles.core.GlUtil;
import com.faceunity.renderer.Camera1Renderer;
import com.obnovan.libxx.inf.MyOnRendererStatusListener;

public class XxModelHelp implements SensorEventListener {
    private MyOnRendererStatusListener statusListener;

    private SensorManager mSensorManager;

    private Sensor mSensor;

    private Camera1Renderer mCameraRenderer;

    public XxModelHelp(Context context, GLSurfaceView glSurfaceView, MyOnRendererStatusListener callBack) {
        this(context, glSurfaceView, -1, -1, callBack);
    }

    public XxModelHelp(Context context, GLSurfaceView glSurfaceView, int cameraWidth, int cameraHeight, MyOnRendererStatusListener callBack) {
        this.statusListener = callBack;

        mCameraRenderer = new Camera1Renderer(context.getApplicationContext(), glSurfaceView, statusListener);
        // A size is applied only when both values are positive, so -1 keeps the renderer's
        // default.
        if (cameraWidth > 0 && cameraHeight > 0) {
            mCameraRenderer.setCameraWH(cameraWidth, cameraHeight);
        }
        // GLSurfaceView requires the client version to be set before setRenderer, and the render
        // mode after it.
        glSurfaceView.setEGLContextClientVersion(GlUtil.getSupportGlVersion(context));
        glSurfaceView.setRenderer(mCameraRenderer);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void onResume() {
        mSensorManager.registerListener(XxModelHelp.this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        mSensorManager.unregisterListener(XxModelHelp.this);
    }

    /**
     * After this, openCamera and closeCamera check for null, while the other camera accessors
     * dereference the renderer directly.
     */
    public void onDestroy() {
        if (mCameraRenderer != null) {
            mCameraRenderer.onPause();
            mCameraRenderer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if ( statusListener == null) {
                return;
            }
            //根据重力方向判断手机朝向
            if (Math.abs(x) > 3 || Math.abs(y) > 3) {
                if (Math.abs(x) > Math.abs(y)) {
                    if (x > 0) {
                        statusListener.setTrackOrientation(0);
                    } else {
                        statusListener.setTrackOrientation(180);
                    }
                } else {
                    if (y > 0) {
                        statusListener.setTrackOrientation(90);
                    } else {
                        statusListener.setTrackOrientation(270);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setNeedStopDrawFrame(boolean needStopDrawFrame) {
    }

    public int getCameraHeight(){
        return mCameraRenderer.getCameraHeight();
    }

    public int getCameraWidth() {
        return mCameraRenderer.getCameraWidth();
    }

    public float getExposureCompensation(){
        return mCameraRenderer.getExposureCompensation();
    }

    public void setExposureCompensation(float value){
        mCameraRenderer.setExposureCompensation(value);
    }

    public int getmCameraFacing() {
        return mCameraRenderer.getCameraFacing();
    }

    public void switchCamera(Activity activity) {
        mCameraRenderer.switchCamera(activity);
    }

    /**
     * Switches only when the requested facing differs from the current one and returns whether a
     * switch happened; asking for front while already on front returns false.
     */
    public boolean switchCamera(Activity activity, int cameraFacingFront) {
        if (cameraFacingFront != mCameraRenderer.getCameraFacing()) {
            switchCamera(activity);
            return true;
        }
        return false;
    }

    public void openCamera(Activity activity) {
        // Defaults to the front camera.
        this.openCamera(activity, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }


    public void openCamera(Activity activity, int cameraFacing) {
        if (mCameraRenderer != null) {
            mCameraRenderer.openCamera(activity, cameraFacing);
            mCameraRenderer.startPreview();
            // Exposure is reset to 0.5 on every open, replacing any earlier value.
            setExposureCompensation(0.5f);
        }
    }

    public void closeCamera() {
        if (mCameraRenderer != null) {
            mCameraRenderer.closeCamera();
        }
    }
}
