package com.elrozo.virtual.my;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Converts camera frames between NV21 and Bitmap (BT.601, full range).
 */
public class BitmapHelper {
    /**
     * The conversion itself needs no context.
     */
    public BitmapHelper(Context context) {
    }

    public Bitmap getBitmapbyyuv(byte[] nv21, int width, int height) {
        // nv21 must hold at least width * height * 3 / 2 bytes.
        int[] argb = new int[width * height];
        for (int j = 0; j < height; j++) {
            // The chroma plane starts after width * height luma bytes, and each chroma row serves
            // two image rows. Example: width 4, height 2, row 1 starts at byte 8.
            int uv = width * height + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int y = nv21[j * width + i] & 0xff;
                // NV21 stores V before U, and i & ~1 makes two neighbouring columns share one
                // pair.
                int v = (nv21[uv + (i & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (i & ~1) + 1] & 0xff) - 128;
                // Coefficients are scaled by 256: 359 ≈ 1.402, 88 ≈ 0.344, 183 ≈ 0.714, 454 ≈
                // 1.772.
                int r = clamp(y + (359 * v >> 8));
                int g = clamp(y - (88 * u + 183 * v >> 8));
                int b = clamp(y + (454 * u >> 8));
                argb[j * width + i] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap's top-left width x height pixels as NV21.
     */
    public static byte[] getbyteofbitmap3(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        // getPixels throws if the bitmap is smaller than width x height.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                // 77, 150 and 29 over 256 approximate 0.299, 0.587 and 0.114.
                nv21[j * width + i] = (byte) clamp(77 * r + 150 * g + 29 * b >> 8);
                // One V,U pair per 2x2 block, taken from its top-left pixel, with V first as NV21
                // orders it.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    nv21[uv++] = (byte) clamp((128 * r - 107 * g - 21 * b >> 8) + 128);
                    nv21[uv++] = (byte) clamp((-43 * r - 85 * g + 128 * b >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
