/*
 * Subclasses ProgressBar in the horizontal style so that max and progress act as determinate
 * values. It replaces the bar's own drawing with a light grey full ring and a blue arc sized by
 * progress.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Ring that shows progress out of a maximum, e.g. the challenge days done.
 */
public class CircleProgress extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the width, e.g. 10 px for a 120 px view. The oval is inset by
        // that amount so the stroke stays inside the view.
        float stroke = getWidth() / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(30, 136, 229));
        // The arc starts at -90 degrees, the top, and sweeps clockwise. Progress 7 of 28 gives 90
        // degrees, and a max of 0 draws no arc instead of dividing by zero.
        canvas.drawArc(oval, -90, getMax() > 0 ? 360f * getProgress() / getMax() : 0, false, paint);
    }
}
