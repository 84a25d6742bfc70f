/*
 * Below API 21, draws an image with rounded corners by drawing it into an off-screen layer and
 * masking it with a rounded rectangle whose radii come from setRadius. From API 21 on, only the
 * plain image is drawn.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 *
 * 设置圆角图片
 *
 */

public class RadiusImage extends AppCompatImageView {

    /**
     * These are eight values, an x and y radius for each of the four corners. setRadius always
     * makes them equal.
     */
    private float[] radii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Path and paint are created once and reset on every draw.
     */
    private Path clipPath;
    private Paint clipPaint;
    private Xfermode xfermode;

    public RadiusImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipping();
    }

    public RadiusImage(Context context) {
        super(context);

        initClipping();
    }

    public RadiusImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initClipping();
    }

    private void initClipping() {
        clipPath = new Path();
        clipPaint = new Paint();
        // DST_IN keeps the already drawn image only where the path covers it and clears it
        // elsewhere, which cuts off the corners.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // From API 21 on, no clipping happens here, and setRadius ignores the radius.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onDraw(canvas);
            return;
        }
        RectF rec = new RectF();
        rec.set(0f, 0f, getWidth(), getHeight());
        // The layer bounds match the view, so the mask touches only this view's pixels. The
        // restore below composites the result back.
        canvas.saveLayer(rec, null, Canvas.ALL_SAVE_FLAG);

        // saveLayer会新建一层图片，任何在此区域内的绘图都会在此层进行；
        super.onDraw(canvas);

        clipPaint.reset();
        clipPath.reset();

        // radii holds four equal x and y pairs set by setRadius; all zeros give square corners.
        clipPath.addRoundRect(rec, radii, Path.Direction.CCW);

        clipPaint.setAntiAlias(true);
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setXfermode(xfermode);

        canvas.drawPath(clipPath, clipPaint);
        clipPaint.setXfermode(null);

        // 改成之前画在画布上的样子
        canvas.restore();
    }

    public void setRadius(float radius) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        for (int i = 0; i < radii.length; i++) {
            radii[i] = radius;
        }

        invalidate();
    }
}
