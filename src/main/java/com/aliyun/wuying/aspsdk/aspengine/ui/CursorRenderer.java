package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the cursor image, RGBA pixels, as a textured quad over a transparent surface. Its setters
 * run on the GL thread (GlCursorView queues them).
 */
class CursorRenderer implements GLSurfaceView.Renderer {
    private static final String VERTEX_SHADER =
            "attribute vec2 aPos;\n"
            + "attribute vec2 aTex;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_Position = vec4(aPos, 0.0, 1.0);\n"
            + "  vTex = aTex;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTex;\n"
            + "varying vec2 vTex;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTex, vTex);\n"
            + "}\n";
    /**
     * Matches the vertex order in onDrawFrame: top-left, bottom-left, top-right, bottom-right.
     * Texture row 0, the first uploaded image row, lands at the top.
     */
    private static final float[] TEXTURE_COORDS = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private int program = 0;
    private int texture = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int cursorX = 0;
    private int cursorY = 0;
    // Hot spot within the image and its size on screen, in pixels.
    private int hotX = 0;
    private int hotY = 0;
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private float scale = 1.0f;
    private ByteBuffer pixels = null;
    private boolean pixelsChanged = false;
    /**
     * Four 2D points of 4-byte floats take 8 * 4 bytes. The buffers are direct and in native order
     * because GL reads them from outside the Java heap.
     */
    private final FloatBuffer vertices = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final FloatBuffer texCoords = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    /**
     * Screen pixels, in the same space as the surface size, where the hot spot is placed.
     */
    void setCursorPosition(int x, int y) {
        cursorX = x;
        cursorY = y;
    }

    /**
     * x and y are the hot spot in the image; the image is drawn devicePixelRatio times its size.
     */
    void setCursorBitmap(int x, int y, int width, int height, byte[] bitmap, float devicePixelRatio) {
        hotX = x;
        hotY = y;
        bitmapWidth = width;
        bitmapHeight = height;
        scale = devicePixelRatio;
        // Wraps the caller's array without copying, so later writes to it show up at the next
        // upload. Null hides the cursor. The array must hold width * height * 4 bytes.
        pixels = bitmap == null ? null : ByteBuffer.wrap(bitmap);
        pixelsChanged = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        texCoords.put(TEXTURE_COORDS).position(0);
        // A new surface comes with a new texture, so the current image must be uploaded again.
        pixelsChanged = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Nothing is drawn until an image and a sized surface exist. The clear above leaves the
        // overlay fully transparent.
        if (pixels == null || bitmapWidth <= 0 || bitmapHeight <= 0 || surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (pixelsChanged) {
            // glTexImage2D reads from the buffer's position, so it is rewound before every upload.
            pixels.position(0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmapWidth, bitmapHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            pixelsChanged = false;
        }
        // Screen pixels to clip space, y pointing down on screen.
        float left = cursorX - hotX * scale;
        float top = cursorY - hotY * scale;
        float right = left + bitmapWidth * scale;
        float bottom = top + bitmapHeight * scale;
        // Example: surface 1000x800, cursor at 500,400, hot spot 2,3, 16x16 image, scale 2. That
        // gives left 496, top 394, right 528, bottom 426, so l = -0.008, r = 0.056, t = 0.015, b =
        // -0.065.
        float l = left * 2f / surfaceWidth - 1f;
        float r = right * 2f / surfaceWidth - 1f;
        float t = 1f - top * 2f / surfaceHeight;
        float b = 1f - bottom * 2f / surfaceHeight;
        vertices.put(new float[]{l, t, l, b, r, t, r, b}).position(0);

        GLES20.glUseProgram(program);
        // Blends by the image's alpha, so the see-through parts of the cursor stay transparent.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        // Sampler reads texture unit 0, where the texture is bound.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
