/*
 * Draws a circular progress indicator. A background ring is drawn in circleColor, then the
 * progress as either a stroked arc (style 0) or a filled wedge (style 1) painted with a gradient,
 * then optionally a centered percentage or a center drawable. Appearance comes from the
 * RoundProgressBar styled attributes read in the constructor. The center and radius come only from
 * half the width, so the height is never consulted. getMax, getProgress, setMax and setProgress
 * are synchronized, and setProgress posts an invalidate; the other setters only store a value,
 * which shows on the next draw.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import sports.physical.fitness.R;

public final class GradientRoundProgressBar extends View {
    /**
     * The gradient is built on first draw from the width at that moment, then cached, so later
     * size changes keep the first width.
     */
    private final kotlin.Lazy shaderLazy;
    private final Paint paint;
    private final Paint centerPaint;
    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;
    private int textFontId;
    private float roundWidth;
    private int max;
    private int progress;
    private final boolean textIsDisplayable;
    private Drawable centerDrawable;
    private int centerDrawablePadding;
    private final int style;
    private final int progressStyle;
    /**
     * Values of the rpb_style attribute; any other value draws only the background ring and the
     * text.
     */
    private static final int STROKE_STYLE = 0;
    private static final int FILL_STYLE = 1;

    private final LinearGradient getShader() {
        return (LinearGradient)shaderLazy.getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() / 2;
        float radius = width;
        // With a width of 200 and roundWidth 10, radius is 100 and ringRadius 95, so the centered
        // stroke spans 90 to 100 from the center and stays inside the view.
        int ringRadius = (int) (radius - (this.roundWidth / 2));
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        // The shader is cleared so the background ring uses the plain circleColor rather than the
        // gradient left from the last draw.
        paint.setShader(null);
        canvas.drawCircle(radius, radius, ringRadius, paint);
        paint.setColor(circleProgressColor);
        // progressStyle 1 gives flat arc ends; any other value gives rounded caps.
        if (progressStyle == 1) {
            paint.setStrokeCap(Paint.Cap.BUTT);
        } else {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        int currentStyle = style;
        if (currentStyle == STROKE_STYLE) {
            // For the example above, the arc's bounding square runs from 5 to 195.
            float arcStart = width - ringRadius;
            float arcEnd = width + ringRadius;
            RectF arcRect = new RectF(arcStart, arcStart, arcEnd, arcEnd);
            paint.setStrokeWidth(roundWidth);
            paint.setStyle(Paint.Style.STROKE);
            if (centerDrawable != null) {
                centerPaint.setColor(circleProgressColor);
                centerPaint.setStyle(Paint.Style.FILL);
                // Draws a dot of diameter roundWidth at the top of the ring, where the arc starts.
                canvas.drawCircle(radius, arcStart, roundWidth / 2, centerPaint);
            }
            paint.setShader(getShader());
            // Sweeps clockwise from 12 o'clock using integer math: progress 37 of 100 gives 37 *
            // 360 / 100 = 133 degrees. A max of 0 draws a zero sweep instead of dividing by zero.
            canvas.drawArc(arcRect, -90.0f, max == 0 ? 0 : (progress * 360) / max, false, paint);
        } else if (currentStyle == FILL_STYLE) {
            // The wedge fills the whole square from 0 to the full width.
            float fillStart = width - width;
            float fillEnd = width + width;
            RectF fillRect = new RectF(fillStart, fillStart, fillEnd, fillEnd);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(roundWidth);
            // At progress 0 nothing is drawn over the background ring.
            if (progress != 0) {
                paint.setShader(getShader());
                canvas.drawArc(fillRect, -90.0f, (progress * 360) / max, true, paint);
            }
        }
        if (textIsDisplayable) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0f);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // The typeface is reset on every draw and replaced by the font resource only when a
            // positive id was given.
            Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            paint.setTypeface(typeface);
            if (textFontId > 0) {
                paint.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(
                        getContext(), textFontId));
            }
            // Percentage truncated to an int, so 2 of 3 shows 66%.
            int percent = (int) ((this.progress / (this.max * 1.0f)) * 100);
            float measureText = paint.measureText(percent + "%");
            Drawable drawable = this.centerDrawable;
            if (drawable != null) {
                // ringRadius / √2 is the half side of the square inscribed in the ring: 95 / 1.414
                // gives 67, so with padding 10 the bounds run from 100 - 67 + 10 = 43 to 100 + 67
                // - 10 = 157.
                int halfSide = (int) (ringRadius / 1.414f);
                int padding = this.centerDrawablePadding;
                int boundsStart = (width - halfSide) + padding;
                int boundsEnd = (width + halfSide) - padding;
                drawable.setBounds(boundsStart, boundsStart, boundsEnd, boundsEnd);
                drawable.draw(canvas);
            } else {
                // The text is centered horizontally, and the baseline sits 2/5 of the text size
                // below the center so the digits look vertically centered.
                canvas.drawText(percent + "%", radius - (measureText / 2), radius + ((textSize * 2) / 5), paint);
            }
        }
    }

    public final int getCirceColor() {
        return circleColor;
    }

    public final int getCircleProgressColor() {
        return circleProgressColor;
    }

    public final synchronized int getMax() {
        return max;
    }

    public final synchronized int getProgress() {
        return progress;
    }

    public final int getProgressStyle() {
        return progressStyle;
    }

    public final float getRoundWidth() {
        return roundWidth;
    }

    public final int getStyle() {
        return style;
    }

    public final int getTextFontId() {
        return textFontId;
    }

    public final boolean getTextIsDisplayable() {
        return textIsDisplayable;
    }

    public final float getTextSize() {
        return textSize;
    }

    public final void setCirceColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public final void setCircleProgressColor(int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
    }

    public final synchronized void setMax(int max) {
        // Throws on negative values; the current progress is neither clamped nor redrawn here.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public final synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        int currentMax = this.max;
        // Values above max are clamped, so 150 with max 100 stores 100.
        if (progress > currentMax) {
            progress = currentMax;
        }
        if (progress <= currentMax) {
            this.progress = progress;
            postInvalidate();
        }
    }

    public final void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public final void setTextFontId(int textFontId) {
        this.textFontId = textFontId;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public GradientRoundProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.paint = new Paint();
        this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textFontId = -1;
        // Lazily builds the horizontal gradient used for the progress arc.
        final class ShaderProvider extends kotlin.jvm.internal.Lambda<LinearGradient> implements kotlin.jvm.functions.Function0<LinearGradient> {

            @Override
            public final LinearGradient invoke() {
                // Horizontal gradient across the view's width from gradient_start to gradient_end,
                // mirrored beyond the ends.
                return new LinearGradient(0.0f, 0.0f, GradientRoundProgressBar.this.getWidth(), 0.0f, context.getResources().getColor(R.color.gradient_start), context.getResources().getColor(R.color.gradient_end), Shader.TileMode.MIRROR);
            }

            ShaderProvider() {
                super(0);
            }
        }
        this.shaderLazy = kotlin.LazyKt.lazy(new ShaderProvider());
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.RoundProgressBar);
        this.circleColor = typedArray.getColor(R.styleable.RoundProgressBar_rpb_roundColor, Color.RED);
        this.circleProgressColor = typedArray.getColor(R.styleable.RoundProgressBar_rpb_roundProgressColor, Color.GREEN);
        this.textColor = typedArray.getColor(R.styleable.RoundProgressBar_rpb_textColor, Color.GREEN);
        this.textSize = typedArray.getDimension(R.styleable.RoundProgressBar_rpb_textSize, 15.0f);
        this.textFontId = typedArray.getResourceId(R.styleable.RoundProgressBar_rpb_textFont, -1);
        this.roundWidth = typedArray.getDimension(R.styleable.RoundProgressBar_rpb_roundWidth, 5.0f);
        this.max = typedArray.getInteger(R.styleable.RoundProgressBar_rpb_max, 100);
        this.textIsDisplayable = typedArray.getBoolean(R.styleable.RoundProgressBar_rpb_textIsDisplayable, true);
        this.centerDrawable = typedArray.getDrawable(R.styleable.RoundProgressBar_rpb_centerDrawable);
        // Defaults to 10px of inset on each side of the center drawable.
        this.centerDrawablePadding = (int)typedArray.getDimension(R.styleable.RoundProgressBar_rpb_centerDrawablePadding, 10.0f);
        this.style = typedArray.getInt(R.styleable.RoundProgressBar_rpb_style, 0);
        this.progressStyle = typedArray.getInt(R.styleable.RoundProgressBar_rpb_progressStyle, 0);
        typedArray.recycle();
    }

    public GradientRoundProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
