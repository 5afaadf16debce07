/*
 * A transparent OpenGL ES 2.0 surface, stacked above the other views, that draws a cursor through
 * CursorRenderer. The setters may be called from any thread. Each one hands its update to the GL
 * thread with queueEvent and then calls requestRender, because the view redraws only on demand.
 */
package com.aliyun.wuying.aspsdk.aspengine.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class GlCursorView extends GLSurfaceView {
    private CursorRenderer renderer;

    public GlCursorView(Context context) {
        super(context);
        initGlView();
    }

    public GlCursorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initGlView();
    }

    private void initGlView() {
        setEGLContextClientVersion(2);
        // RGBA at 8 bits each with no depth or stencil buffer. The alpha channel, the TRANSLUCENT
        // format and the on-top z-order together let the content beneath show around the cursor.
        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        renderer = new CursorRenderer();
        setRenderer(renderer);
        // Must follow setRenderer, which GLSurfaceView requires before setRenderMode. From here on
        // nothing is drawn without requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setCursorPosition(final int x, final int y) {
        if (renderer == null) {
            return;
        }
        // The renderer's state is changed only on the GL thread, and the render request follows
        // the queued event.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setCursorPosition(x, y);
            }
        });
        requestRender();
    }

    public void setCursorBitmap(final int x, final int y, final int cursorWidth,
                                final int cursorHeight, final byte[] bitmap, final float devicePixelRatio) {
        Log.i("GlCursorView", "setCursorBitmap");
        if (renderer == null) {
            return;
        }
        // The bitmap array is passed as is and read later on the GL thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.i("GlCursorView", "setCursorBitmap + 33");
                renderer.setCursorBitmap(x, y, cursorWidth, cursorHeight, bitmap, devicePixelRatio);
            }
        });
        requestRender();
    }
}
