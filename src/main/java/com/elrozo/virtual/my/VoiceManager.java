package com.elrozo.virtual.my;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import z2.AppContextHolder;

/**
 * GL helpers of the camera hooks.
 */
public class VoiceManager {
    /**
     * The handle of the calling thread's current EGL context, 0 when none is current.
     */
    public static int eglGetCurrentContext() {
        EGLContext context = EGL14.eglGetCurrentContext();
        if (context == null || context.equals(EGL14.EGL_NO_CONTEXT)) {
            return 0;
        }
        // The native handle is a long; only its low 32 bits are kept here.
        return (int) context.getNativeHandle();
    }

    /**
     * Uploads a frame into the texture tex in the current GL context; format 1 is NV21, the only
     * one the hooks send.
     */
    public static void ChangeTexture(int tex, int width, int height, byte[] data, int format) {
        // A new Bitmap is made for every frame and recycled right after the upload, because
        // texImage2D copies the pixels into GL. Width and height must match the NV21 data.
        Bitmap bitmap = new BitmapHelper(AppContextHolder.get().getContext()).getBitmapbyyuv(data, width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }
}
