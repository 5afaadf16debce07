package com.elrozo.virtual.my.core;

import android.opengl.GLES30;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TextureReader {

    private int textureId;
    private int width, height;
    private int[] pboId = new int[1];

    /**
     * Needs a current GLES 3.0 context on the calling thread, because the constructor already
     * issues GL calls.
     */
    public TextureReader(int textureId, int width, int height) {
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        initPBO();
    }

    private void initPBO() {
        // 生成PBO
        GLES30.glGenBuffers(1, pboId, 0);
        // 绑定PBO
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);
        // 分配内存空间
        GLES30.glBufferData(GLES30.GL_PIXEL_PACK_BUFFER, width * height * 4, null, GLES30.GL_STATIC_READ);
        // 解绑定PBO
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);
    }

    public byte[] readTextureData() {
        // 绑定PBO
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, pboId[0]);

        // 绑定纹理
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);

        // 从当前帧缓冲区读取RGBA像素数据到PBO中
        GLES30.glReadPixels(0, 0, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, 0);

        // Four bytes per RGBA pixel, so a 640x480 frame takes 1,228,800 bytes, copied from the
        // mapped PBO into a new array on each call.
        ByteBuffer buffer = ((ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER, 0, width * height * 4, GLES30.GL_MAP_READ_BIT)).order(ByteOrder.nativeOrder());

        byte[] bytes = new byte[width * height * 4];
        buffer.get(bytes);
        GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);

        // 解绑定PBO
        GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER, 0);

        return bytes;
    }

    /**
     * Call on the same GL context that created the buffer.
     */
    public void release() {
        GLES30.glDeleteBuffers(1, pboId, 0);
    }

}
