package com.ixdevel.yunwx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 等比居中显示一张图片，点击时回调点击位置在图片中的像素坐标
 */
public class BitmapCoordinateView extends View {

    public interface OnImageClickListener {
        void onImageClick(float x, float y);
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private OnImageClickListener onImageClickListener;

    public BitmapCoordinateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * 图片坐标到视图坐标的变换
     */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio and centers the bitmap. For example, 1080x1920 in a
        // 540x540 view scales by 0.28125 to 303.75x540 and sits 118.125 from the left.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bitmapToView(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap the touch is not consumed, so it goes on to the views behind.
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Matrix viewToBitmap = new Matrix();
            // The inverse maps the touch point back to bitmap pixels.
            bitmapToView().invert(viewToBitmap);
            float[] point = {event.getX(), event.getY()};
            viewToBitmap.mapPoints(point);
            // 只回调落在图片上的点击
            if (onImageClickListener != null && point[0] >= 0 && point[1] >= 0
                    && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight()) {
                onImageClickListener.onImageClick(point[0], point[1]);
            }
            // Called on every up inside the view, even off the image, so accessibility click
            // handling keeps working.
            performClick();
        }
        // The down has to be consumed as well, or the up never arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
