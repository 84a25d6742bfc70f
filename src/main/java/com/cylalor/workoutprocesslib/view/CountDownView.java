/*
 * Draws a square countdown ring: a background arc, a progress arc driven by elapsed time, marker
 * dots and the count in the centre. start() runs a CountDownTimer that ticks every 30 ms. Each
 * tick stores elapsed milliseconds and the count text, then invalidates the view. onDraw
 * dispatches to one of two drawers by progressDirection, and each drawer ends by turning elapsed
 * time into progressAngle for the next frame. setSpeed must run before start, since both the
 * duration and the angle rate come from it.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.cylalor.workoutprocesslib.R;

public class CountDownView extends View {

    private Paint paint = null;
    /**
     * Side length in pixels of the square view, by default the screen width divided by 3.5. It
     * serves both for measuring and as the drawing box.
     */
    private int size = (int) (getResources().getDisplayMetrics().widthPixels / 3.5f);
    private String countText = "";
    private SweepGradient sweepGradient;
    private Matrix rotationMatrix;
    private Matrix shaderMatrix;
    private float density;
    private int progressColor = getResources().getColor(R.color.wp_countdownview_progress_color);
    private int gradientColor;
    private int bgColor = getResources().getColor(R.color.wp_countdownview_progress_bg_color);
    private boolean showText = true;
    private int textColor = getResources().getColor(R.color.wp_countdownview_text_color);
    /**
     * Font resource id; when nonzero, draw time applies it after textTypeface, so it wins, and
     * turns on fake bold.
     */
    private int fontId;
    /**
     * 0 means the text size is derived from size.
     */
    private float textSizeOverride;
    private float computedTextSize;
    private boolean showUnit = false;
    private boolean showProgressDot = true;
    /**
     * When false, progressAngle is no longer recomputed, so the arc stays at its last angle.
     */
    public boolean autoUpdateProgress = true;
    private Typeface textTypeface;
    private int progressDirection = DIRECTION_COUNTER_CLOCKWISE;
    private float progressLineWidth;
    private int speedSeconds;
    /**
     * Holds 360 / (speedSeconds * 1000), which is degrees per millisecond; a 30 s speed gives
     * 0.012.
     */
    private float degreesPerSecond;
    /**
     * Zero or negative in use: updateProgress sets it to minus elapsed milliseconds times the
     * rate, reaching -360 at the end.
     */
    private float progressAngle;
    /**
     * Milliseconds since the full duration began, including any seconds skipped through start's
     * offset.
     */
    private long elapsedMillis;
    private float dotInset;
    private float dotRadius;
    public final static int DIRECTION_CLOCKWISE = 1;
    public final static int DIRECTION_COUNTER_CLOCKWISE = 0;
    private CountProvider countChangeListener;
    private CountDownTimer countDownTimer;
    private CountdownEndListener endListener;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    /**
     * Both arcs lie on a rectangle inset by 1.2 × dotRadius. Dots sit on radius r = size/2 -
     * dotInset, at angles measured clockwise from 12 o'clock, because x uses sin and y uses minus
     * cos. A gap is kept between 266° and 274° on the canvas. Example: at progressAngle -90, the
     * progress arc runs from 266° back to 177°. The background runs from 180° back to 274°.
     */
    private void drawClockwise(Canvas canvas) {

        if (progressLineWidth == 0) {
            progressLineWidth = density * 2.0f;
        }
        paint.setStrokeWidth(progressLineWidth);
        // 绘制进度灰色的圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgColor);


        RectF rectF = new RectF(dotRadius * 1.2f, dotRadius * 1.2f, size - dotRadius * 1.2f, size - dotRadius * 1.2f);
        // The background starts where the progress arc ends and covers the rest; with the dot it
        // leaves 4° less than a full turn.
        canvas.drawArc(rectF, progressAngle - 90f, -progressAngle - (showProgressDot ? 356 : 360), false, paint);


        // 绘制小圆点
        paint.setStyle(Paint.Style.FILL);
        // Fixed dot 4° clockwise of the top, in the background colour; it is drawn whether or not
        // the progress dot is shown.
        float x =
                (float) (size / 2 + ((size / 2) - dotInset) * Math.sin(4 * (Math.PI / 180)));
        float y =
                (float) (size / 2 - ((size / 2) - dotInset) * Math.cos(4 * (Math.PI / 180)));
        canvas.drawCircle(x, y, density * 1f, paint);


        // 绘制进度
        paint.setStyle(Paint.Style.STROKE);
        // A nonzero start colour from setGradientColors selects the shader. The matrix moves the
        // gradient's centre from the origin to the view centre and rotates it 270°, so its seam
        // sits at the top.
        if (gradientColor != 0) {
            shaderMatrix.setTranslate(size / 2, size / 2);
            rotationMatrix.setRotate(270, 0, 0);
            shaderMatrix.setConcat(shaderMatrix, rotationMatrix); // 合并2个矩阵
            sweepGradient.setLocalMatrix(shaderMatrix);
            paint.setShader(sweepGradient);
        } else {
            paint.setColor(progressColor);
        }

        rectF = new RectF(dotRadius * 1.2f, dotRadius * 1.2f, size - dotRadius * 1.2f, size - dotRadius * 1.2f);
        // 画弧， 第一个参数是RectF：该类是第二个参数是角度的开始，第三个参数是多少度，第四个参数是真的时候画扇形，是假的时候画弧线
        canvas.drawArc(rectF, showProgressDot ? 266 : 270, showProgressDot ? progressAngle + 1 : progressAngle, false, paint);

        // Without clearing it, the shader would paint the dots and text too. With a gradient, the
        // dots then use the paint's last colour, bgColor.
        paint.setShader(null);
        // 绘制圆点

        if (showProgressDot) { // 是否显示进度点 间歇一般不显示
            paint.setStyle(Paint.Style.FILL);
            // Second fixed dot at 356°, 4° counter-clockwise of the top, on the other side of the
            // gap.
            x = (float) (size / 2 + ((size / 2) - dotInset) * Math.sin(356 * (Math.PI / 180)));
            y = (float) (size / 2 - ((size / 2) - dotInset) * Math.cos(356 * (Math.PI / 180)));
            canvas.drawCircle(x, y, density * 1f, paint);

            paint.setStrokeWidth(0);
            // The moving dot follows the arc end: at progressAngle -90 it sits at (size/2 - r,
            // size/2), the left edge.
            x = (float) (size / 2 + ((size / 2) - dotInset) * Math.sin(progressAngle * (Math.PI / 180)));
            y = (float) (size / 2 - ((size / 2) - dotInset) * Math.cos(progressAngle * (Math.PI / 180)));
            canvas.drawCircle(x, y, dotRadius, paint);
        }

        if (showText) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            // A provider, when set, replaces the timer's count text on every frame.
            if (countChangeListener != null) {
                countText = String.valueOf(countChangeListener.getCount());
            }
            paint.setColor(textColor);
            if (textTypeface != null) {
                paint.setTypeface(textTypeface);
            }
            // One or two characters use size/2, or the override. Longer text uses size × 0.4, or
            // two thirds of the override. With size 300, "9" is drawn at 150 px and "100" at 120
            // px.
            if (textSizeOverride == 0) {
                if (countText.trim().length() < 3) {
                    computedTextSize = size / 2.0f;
                } else {
                    computedTextSize = size / 5.0f * 2;
                }
            } else {
                if (countText.trim().length() < 3) {
                    computedTextSize = textSizeOverride;
                } else {
                    computedTextSize = textSizeOverride / 3.0f * 2;
                }
            }
            paint.setTextSize(computedTextSize);

            paint.setTextAlign(Paint.Align.CENTER);
            // Fake bold stays set on the shared paint for later frames.
            if (fontId != 0) {
                Typeface font = ResourcesCompat.getFont(getContext(), fontId);
                paint.setTypeface(font);
                paint.setFakeBoldText(true);
            }
            float swidth = paint.measureText(countText);
            // The baseline is shifted by minus half of (bottom + top), so the glyph box is centred
            // vertically on size/2.
            Paint.FontMetrics fm = paint.getFontMetrics();
            //这个就只是正中间了
            canvas.drawText(countText, (size / 2.0f), size / 2.0f - (fm.bottom + fm.top) / 2, paint);

            // The unit mark sits at the right edge of the count text, on the centre line, at 70%
            // of the text size.
            if (showUnit) {
                paint.setTextSize(paint.getTextSize() * 0.7f);
                canvas.drawText("\"", size / 2.0f + (swidth / 2.0f), size / 2.0f, paint);
            }
        }

        // The angle drawn is the one computed at the end of the previous draw, or by start, so the
        // arc trails the latest tick by one frame.
        updateProgress();
    }

    /**
     * Same geometry as drawClockwise, but the background is a fixed arc from -86° sweeping 352°,
     * or a full circle without the dot. The progress arc grows from 274° with a positive sweep of
     * -progressAngle - 9. Example: at progressAngle -90 it runs from 274° to 355°, and the moving
     * dot is at 446°, that is 86° clockwise of the top.
     */
    private void drawCounterClockwise(Canvas canvas) {

        if (progressLineWidth == 0) {
            progressLineWidth = density * 2.0f;
        }
        paint.setStrokeWidth(progressLineWidth);
        // 绘制进度灰色的圆
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(bgColor);

        RectF rectF = new RectF(dotRadius * 1.2f, dotRadius * 1.2f, size - dotRadius * 1.2f, size - dotRadius * 1.2f);
        float sweepAngle;


        if (showProgressDot) { // 是否显示进度点
            sweepAngle = 352f;
        } else {
            sweepAngle = 360f;
        }
        canvas.drawArc(rectF, -86, sweepAngle, false, paint);
        // 绘制小圆点
        paint.setStyle(Paint.Style.FILL);
        // Fixed dots at -4° and 364° mark the two sides of the gap at the top.
        float x = (float) (size / 2 + ((size / 2) - dotInset) * Math.sin(-4 * (Math.PI / 180)));
        float y = (float) (size / 2 - ((size / 2) - dotInset) * Math.cos(-4 * (Math.PI / 180)));
        canvas.drawCircle(x, y, density * 1f, paint);

        // 绘制进度
        paint.setStyle(Paint.Style.STROKE);
        if (gradientColor != 0) {
            shaderMatrix.setTranslate(size / 2, size / 2);
            rotationMatrix.setRotate(270, 0, 0);
            shaderMatrix.setConcat(shaderMatrix, rotationMatrix); // 合并2个矩阵
            sweepGradient.setLocalMatrix(shaderMatrix);
            paint.setShader(sweepGradient);
        } else {
            paint.setColor(progressColor);
        }

        rectF = new RectF(dotRadius * 1.2f, dotRadius * 1.2f, size - dotRadius * 1.2f, size - dotRadius * 1.2f);
        //画弧， 第一个参数是RectF：该类是第二个参数是角度的开始，第三个参数是多少度，第四个参数是真的时候画扇形，是假的时候画弧线
        canvas.drawArc(rectF, showProgressDot ? 274 : 270, showProgressDot ? -progressAngle - 9 : -progressAngle, false, paint);
        paint.setShader(null);

        // 绘制圆点

        if (showProgressDot) { // 是否显示进度点
            paint.setStyle(Paint.Style.FILL);
            x = (float) (size / 2 + ((size / 2) - dotInset) * Math.sin(364 * (Math.PI / 180)));
            y = (float) (size / 2 - ((size / 2) - dotInset) * Math.cos(364 * (Math.PI / 180)));
            canvas.drawCircle(x, y, density * 1f, paint);

            paint.setStrokeWidth(0);
            // Using 356 - progressAngle moves the dot clockwise from 4° left of the top as
            // progressAngle falls.
            x = (float) (size / 2 + ((size / 2) - dotInset) * Math.sin((356 - progressAngle) * (Math.PI / 180)));
            y = (float) (size / 2 - ((size / 2) - dotInset) * Math.cos((356 - progressAngle) * (Math.PI / 180)));
            canvas.drawCircle(x, y, dotRadius, paint);
        }


        // Text sizing and placement repeat the clockwise drawer exactly.
        if (showText) {
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            if (countChangeListener != null) {
                countText = String.valueOf(countChangeListener.getCount());
            }
            paint.setColor(textColor);
            if (textTypeface != null) {
                paint.setTypeface(textTypeface);
            }
            if (textSizeOverride == 0) {
                if (countText.trim().length() < 3) {
                    computedTextSize = size / 2.0f;
                } else {
                    computedTextSize = size / 5.0f * 2;
                }
            } else {
                if (countText.trim().length() < 3) {
                    computedTextSize = textSizeOverride;
                } else {
                    computedTextSize = textSizeOverride / 3.0f * 2;
                }
            }
            paint.setTextSize(computedTextSize);

            paint.setTextAlign(Paint.Align.CENTER);
            if (fontId != 0) {
                Typeface font = ResourcesCompat.getFont(getContext(), fontId);
                paint.setTypeface(font);
                paint.setFakeBoldText(true);
            }
            float swidth = paint.measureText(countText);
            Paint.FontMetrics fm = paint.getFontMetrics();
            //这个就只是正中间了
            canvas.drawText(countText, (size / 2.0f), size / 2.0f - (fm.bottom + fm.top) / 2, paint);

            if (showUnit) {
                paint.setTextSize(paint.getTextSize() * 0.7f);
                canvas.drawText("\"", size / 2.0f + (swidth / 2.0f), size / 2.0f, paint);
            }
        }

        updateProgress();

    }

    /**
     * Dimensions scale with screen density: dotInset is 5dp and dotRadius is 4dp. Dots centred 5dp
     * in from the edge, with a 4dp radius, therefore stay inside the view bounds.
     */
    private void initPaint(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        dotInset = 5.0f * density;
        dotRadius = 4.0f * density;
        paint = new Paint();
        shaderMatrix = new Matrix();
        rotationMatrix = new Matrix();
        paint.setAntiAlias(true);
    }

    /**
     * Example: a speed of 30 s gives 0.012°/ms, so 15,000 ms elapsed gives a progressAngle of
     * -180, half a turn.
     */
    private void updateProgress() {
        if (!autoUpdateProgress) {
            return;
        }
        progressAngle = -elapsedMillis * degreesPerSecond;
    }

    /**
     * Does nothing before start or after detach, when no timer exists.
     */
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    /**
     * Replaces any running timer. With speed 10 s and elapsedSeconds 3, the timer runs 6999 ms. A
     * tick at 6999 ms left shows "7" (6999/1000 + 1) and sets elapsedMillis to 3001. The -1 keeps
     * an exact 7000 from showing "8".
     */
    public void start(int elapsedSeconds) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Computed in int milliseconds from speedSeconds, so setSpeed must have run; with
        // speedSeconds 0 the duration is negative.
        countDownTimer = new CountDownTimer(speedSeconds * 1000 - elapsedSeconds * 1000 - 1, 30);
        countDownTimer.setListener(new CountDownTimer.TickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                elapsedMillis = speedSeconds * 1000 - millisUntilFinished;
                countText = String.valueOf(millisUntilFinished / 1000 + 1);
                invalidate();
            }

            @Override
            public void onFinish() {
                // The final state shows 0. The end listener is called after the redraw is
                // requested.
                countText = "0";
                invalidate();
                if (endListener != null) {
                    endListener.onCountdownEnd();
                }
            }
        });
        countDownTimer.start();

        updateProgress();
    }

    public void setCountChangeListener(CountProvider countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    /**
     * The start colour doubles as the on switch, so a start colour of 0 leaves the plain progress
     * colour in use. Colour order follows progressDirection at call time, so set the direction
     * first for the order to match it.
     */
    public void setGradientColors(int startColor, int endColor) {
        gradientColor = startColor;
        if (progressDirection == DIRECTION_CLOCKWISE) {
            sweepGradient = new SweepGradient(0, 0, endColor, startColor);
        } else {
            sweepGradient = new SweepGradient(0, 0, startColor, endColor);
        }
    }

    public void setOnCountdownEndListener(CountdownEndListener endListener) {
        this.endListener = endListener;
    }

    public void setProgressDirection(int progressDirection) {
        this.progressDirection = progressDirection;
    }

    public void setProgressLineWidth(float progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
    }

    public void setShowProgressDot(boolean showProgressDot) {
        this.showProgressDot = showProgressDot;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    /**
     * Example: 60 gives 360 / 60000 = 0.006 degrees per millisecond.
     */
    public void setSpeed(int speedSeconds) {
        this.speedSeconds = speedSeconds;
        this.degreesPerSecond = 360.0f / (speedSeconds * 1000);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * A nonzero value replaces automatic sizing; text of three or more characters uses two thirds
     * of it.
     */
    public void setTextSize(float textSize) {
        textSizeOverride = textSize;
    }

    public void setTextTypeface(Typeface textTypeface) {
        this.textTypeface = textTypeface;
    }

    /**
     * Only stores the side length; it takes effect when the view is next measured and drawn.
     */
    public void setWidth(int width) {
        size = width;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops ticks from invalidating a detached view; a later start() builds a new
        // timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressDirection == DIRECTION_CLOCKWISE) {
            drawClockwise(canvas);
        } else {
            drawCounterClockwise(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints and always reports size × size.
        setMeasuredDimension(size, size);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setColor(int color) {
        this.progressColor = color;
    }

    public interface CountdownEndListener {
        void onCountdownEnd();
    }

    /**
     * Supplies the number drawn in the centre; when set, it takes precedence over the timer's
     * count text.
     */
    public interface CountProvider {
        int getCount();
    }
}
