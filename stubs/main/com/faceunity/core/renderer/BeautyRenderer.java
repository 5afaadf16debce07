// Stand-in for the beauty renderer (com.faceunity.core and its native libraries, not published):
// a plain CPU pass over NV21 frames in place of the face tracking and GL effects.
package com.faceunity.core.renderer;

import com.faceunity.core.enumeration.CameraFacingEnum;

public class BeautyRenderer {
    private boolean ready;
    private boolean mirror;
    private float faceBeauty;
    private float lightMakeup;
    private CameraFacingEnum cameraFacing;

    /**
     * Stands for making the renderer's GL context (or using the caller's); the CPU pass needs
     * neither.
     */
    public void setup(boolean createEGLContext) {
        ready = true;
    }

    public void release() {
        ready = false;
    }

    /**
     * The real renderer's face tracking needs the facing; the CPU pass tracks no faces and only
     * keeps it.
     */
    public void setCameraFacing(CameraFacingEnum cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /**
     * 0..1: brightens the luma.
     */
    public void setFaceBeauty(float intensity) {
        faceBeauty = intensity;
    }

    /**
     * 0..1: warms the chroma.
     */
    public void setLightMakeup(float intensity) {
        lightMakeup = intensity;
    }

    /**
     * Returns a new frame drawn from the given one; before setup, or for a frame shorter than
     * width x height NV21, an unchanged copy.
     */
    public byte[] renderNV21(byte[] nv21, int width, int height) {
        byte[] out = nv21.clone();
        int ySize = width * height;
        if (!ready || ySize <= 0 || nv21.length < ySize * 3 / 2) {
            return out;
        }
        for (int i = 0; i < ySize; i++) {
            int y = out[i] & 0xff;
            out[i] = (byte) (y + (255 - y) * faceBeauty / 4);
        }
        // NV21 chroma is V,U pairs; raising V warms the picture.
        for (int i = ySize; i + 1 < ySize * 3 / 2; i += 2) {
            int v = out[i] & 0xff;
            out[i] = (byte) (v + (255 - v) * lightMakeup / 4);
        }
        if (mirror) {
            for (int row = 0; row < height; row++) {
                flip(out, row * width, width, 1);
            }
            for (int row = 0; row < height / 2; row++) {
                flip(out, ySize + row * width, width / 2, 2);
            }
        }
        return out;
    }

    /** Reverses count items of size bytes each, starting at start. */
    private static void flip(byte[] data, int start, int count, int size) {
        for (int a = 0, b = count - 1; a < b; a++, b--) {
            for (int k = 0; k < size; k++) {
                byte t = data[start + a * size + k];
                data[start + a * size + k] = data[start + b * size + k];
                data[start + b * size + k] = t;
            }
        }
    }
}
