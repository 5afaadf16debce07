// Stand-in for the host program's hook engine (not in this code), which hooks Camera and
// SurfaceTexture in the processes of the apps it runs and calls MeiyanCore's hook methods from
// there. This one plays an app opening the camera on Robolectric's camera: each step is the app's
// call followed by the hooks the engine runs for it. Tests that use it add CameraHook to their
// shadows.
package com.elrozo.virtual.hook;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.elrozo.virtual.my.MeiyanCore;

import org.joor.Reflect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

public class HookEngine {
    public final Camera camera;
    private final int cameraId;

    /**
     * Robolectric's device has no cameras until one is added; this one faces front.
     */
    public HookEngine(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(cameraId, info);
        this.cameraId = cameraId;
        camera = Camera.open(cameraId);
    }

    /**
     * The app's preview up to its first frame: its preview texture and its preview callback
     * (either may be null) around the start.
     */
    public void startPreview(SurfaceTexture texture, Camera.PreviewCallback callback) throws IOException {
        if (texture != null) {
            camera.setPreviewTexture(texture);
            MeiyanCore.get().onSetPreviewTexture(camera, texture, cameraId);
        }
        camera.startPreview();
        MeiyanCore.get().onStartPreview(camera, cameraId);
        MeiyanCore.get().setSizeAndContext();
        if (callback != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Delivers a frame as the camera's event handler does: to the callback in mPreviewCallback.
     */
    public void previewFrame(byte[] nv21) {
        Camera.PreviewCallback callback = Reflect.on(camera).get("mPreviewCallback");
        if (callback != null) {
            callback.onPreviewFrame(nv21, camera);
        }
    }

    /**
     * The texture's native side is made for the GL texture texName.
     */
    public void initTexture(SurfaceTexture texture, int texName) {
        MeiyanCore.get().onSurfaceTextureNativeInit(texture, texName);
    }

    public void updateTexImage(SurfaceTexture texture) {
        MeiyanCore.get().onSurfaceTextureUpdateTexImage(texture);
    }

    public void releaseTexture(SurfaceTexture texture) {
        texture.release();
        MeiyanCore.get().onSurfaceTextureNativeRelease(texture);
    }

    public void release() {
        camera.release();
        MeiyanCore.get().onCameraRelease(camera);
    }

    /**
     * Camera.setPreviewCallback, whoever calls it (the app, or MeiyanCore installing its own),
     * runs Camera's own code, which stores the callback in mPreviewCallback and calls the native
     * setHasPreviewCallback that the engine hooks.
     */
    @Implements(Camera.class)
    public static class CameraHook extends ShadowCamera {
        @RealObject
        private Camera realCamera;

        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            super.setPreviewCallback(callback);
            reflector(CameraReflector.class, realCamera).setPreviewCallback(callback);
        }

        /**
         * In Android this native tells the camera whether to deliver preview frames. Here it
         * delivers none and only runs the hook, so frames arrive only through previewFrame.
         */
        @Implementation
        protected void setHasPreviewCallback(boolean installed, boolean manualBuffer) {
            MeiyanCore.get().onSetHasPreviewCallback(realCamera, Reflect.on(this).get("id"), installed);
        }

        @ForType(Camera.class)
        interface CameraReflector {
            @Direct
            void setPreviewCallback(Camera.PreviewCallback callback);
        }
    }
}
