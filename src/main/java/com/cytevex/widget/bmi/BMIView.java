/*
 * Draws a horizontal BMI scale of six rounded gradient bars with threshold numbers beneath and,
 * for a positive value, a colored dot with the category name and a bubble marker showing the
 * rounded value. setBMIValue rounds the input, picks the level and requests a new layout, because
 * the height depends on whether a value is shown. onMeasure runs computeSegments to place the bars
 * across the width, then layoutViews for the height. onDraw advances the shared vertical cursor
 * drawY through drawRanges, drawXLabels and drawState, while drawMarker draws from the top.
 * Density, colors and paints are created lazily once per view.
 */
package com.cytevex.widget.bmi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.math.BigDecimal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class BMIView extends View {
    /**
     * One reflected property per lazy getter, filled by the static block in the order density,
     * colors, then the eight paints; each getter reads the entry at its own index.
     */
    static final KProperty[] properties;

    private int viewWidth;
    private float contentHeight;
    /**
     * Level 0 to 5 chosen by setBMIValue; it selects the category label, the gradient color pair
     * and the bar the marker lands on.
     */
    private int levelIndex;
    private final String[] levelLabels;
    private String maxLabel;
    private String minLabel;
    /**
     * Seven boundaries for six levels: level i spans bmiThresholds[i] to bmiThresholds[i + 1], and
     * setBMIValue compares only against entries 1 to 5, so values under 15 fall into level 0 and
     * values of 35 or more into level 5.
     */
    private final float[] bmiThresholds;
    /**
     * Text drawn under the bars, one per threshold, in the same order as bmiThresholds.
     */
    private final String[] thresholdLabels;
    /**
     * Holds the color array from ViewHelper.getColors, fetched on first use and read as two
     * entries per level, the start and end of a gradient.
     */
    private final Lazy colorsLazy;
    private final int levelCount;
    /**
     * Width of each of the five gaps as a fraction of the view width; computeSegments spreads what
     * is left over the six bars, so it must stay under 0.2 for the bars to have positive width.
     */
    private float blankPercent;
    /**
     * Bar height in dp; computeSegments converts it to pixels into colorRectHeight.
     */
    private float colorRectHeightDp;
    /**
     * Horizontal pixel bounds of the bars: entry 2i is the left edge and 2i + 1 the right edge of
     * bar i.
     */
    private final float[] segmentBounds;

    /**
     * Zero means unset: each getter then stores and returns a density-scaled default.
     */
    private float xCoordinateSize;
    private float unitTextSize;
    private float stateTextSize;
    private float rulerValueTextSize;
    private float rulerOffsetHeight;
    private float rulerWidth;

    /**
     * Color strings for Color.parseColor; null or empty means unset, and the getter substitutes a
     * default.
     */
    private String xCoordinateColor;
    private String unitTextColor;
    private String rulerColor;
    private String viewBackGroundColor;

    /**
     * Vertical cursor shared by the draw steps in onDraw; each step draws at it and then moves it
     * down by the height it used.
     */
    private float drawY;
    /**
     * Starting cursor for onDraw, set by layoutViews to the extra top shift it computes, or zero.
     */
    private float baseY;
    private float bmiValue;
    /**
     * Pixel width of one gap between bars, blankPercent times the width.
     */
    private float segmentGap;
    private float colorRectHeight;
    /**
     * Text shown in the marker bubble: the rounded value with one decimal place.
     */
    private String bmiText;
    /**
     * Font resource for the label, state and marker paints; only a positive id is applied, so -1
     * leaves the default typeface.
     */
    private int textFontId;

    /**
     * Each Paint is created once by its Lazy and reused, so color, shader and alignment persist
     * between calls and every draw step sets what it depends on.
     */
    private final Lazy densityLazy;
    private final Lazy xPaintLazy;
    private final Lazy unitPaintLazy;
    private final Lazy statePaintLazy;
    private final Lazy circlePaintLazy;
    private final Lazy rulerPaintLazy;
    private final Lazy bgPaintLazy;
    private final Lazy renderPaintLazy;
    private final Lazy markerPaintLazy;

    public final float getBlankPercent() {
        return blankPercent;
    }

    /**
     * Takes effect at the next onMeasure, which reruns computeSegments; no layout is requested
     * here.
     */
    public final void setBlankPercent(float value) {
        blankPercent = value;
    }

    public final float getColorRectHeightDp() {
        return colorRectHeightDp;
    }

    public final void setColorRectHeightDp(float value) {
        colorRectHeightDp = value;
    }

    public final float getXCoordinateSize() {
        // Zero means unset, so a 12dp default is stored, e.g. 24 pixels at density 2; setting 0
        // later brings the default back.
        if (xCoordinateSize == 0f) {
            xCoordinateSize = 12f * getDensity();
        }
        return xCoordinateSize;
    }

    public final void setXCoordinateSize(float value) {
        xCoordinateSize = value;
    }

    public final float getUnitTextSize() {
        if (unitTextSize == 0f) {
            unitTextSize = 16f * getDensity();
        }
        return unitTextSize;
    }

    public final void setUnitTextSize(float value) {
        unitTextSize = value;
    }

    public final float getStateTextSize() {
        if (stateTextSize == 0f) {
            stateTextSize = 14f * getDensity();
        }
        return stateTextSize;
    }

    public final void setStateTextSize(float value) {
        stateTextSize = value;
    }

    public final float getRulerValueTextSize() {
        if (rulerValueTextSize == 0f) {
            rulerValueTextSize = 16f * getDensity();
        }
        return rulerValueTextSize;
    }

    public final void setRulerValueTextSize(float value) {
        rulerValueTextSize = value;
    }

    public final float getRulerOffsetHeight() {
        if (rulerOffsetHeight == 0f) {
            rulerOffsetHeight = 2f * getDensity();
        }
        return rulerOffsetHeight;
    }

    public final void setRulerOffsetHeight(float value) {
        rulerOffsetHeight = value;
    }

    private final float getRulerWidth() {
        if (rulerWidth == 0f) {
            rulerWidth = 4f * getDensity();
        }
        return rulerWidth;
    }

    public final String getXCoordinateColor() {
        String value = xCoordinateColor;
        // Null or empty falls back to a stored default; any other string goes to Color.parseColor
        // in layoutViews, which throws IllegalArgumentException if it cannot parse it.
        if (value == null || Intrinsics.areEqual(value, "")) {
            xCoordinateColor = "#8D9AA9";
        }
        return xCoordinateColor;
    }

    public final void setXCoordinateColor(String value) {
        xCoordinateColor = value;
    }

    public final String getUnitTextColor() {
        String value = unitTextColor;
        if (value == null || Intrinsics.areEqual(value, "")) {
            unitTextColor = "#796145";
        }
        return unitTextColor;
    }

    public final void setUnitTextColor(String value) {
        unitTextColor = value;
    }

    public final String getRulerColor() {
        String value = rulerColor;
        if (value == null || Intrinsics.areEqual(value, "")) {
            rulerColor = "#3B3B3B";
        }
        return rulerColor;
    }

    public final void setRulerColor(String value) {
        rulerColor = value;
    }

    public final String getViewBackGroundColor() {
        String value = viewBackGroundColor;
        if (value == null || Intrinsics.areEqual(value, "")) {
            viewBackGroundColor = "#FFFFFF";
        }
        return viewBackGroundColor;
    }

    public final void setViewBackGroundColor(String value) {
        viewBackGroundColor = value;
    }

    public final float getBMIValue() {
        return bmiValue;
    }

    /**
     * Pixels per dp, read from the context's resources by DensityFactory on the first call and
     * cached by the Lazy afterwards.
     */
    public final float getDensity() {
        Lazy lazy = densityLazy;
        KProperty prop = properties[0];
        return ((Number) lazy.getValue()).floatValue();
    }

    /**
     * Resolved from ViewHelper.getColors on the first call; drawRanges reads up to index 2 *
     * levelCount - 1, so the array must hold at least twelve colors.
     */
    private final int[] getColors() {
        Lazy lazy = colorsLazy;
        KProperty prop = properties[1];
        Object value = lazy.getValue();
        return (int[]) value;
    }

    private final Paint getXPaint() {
        Lazy lazy = xPaintLazy;
        KProperty prop = properties[2];
        return (Paint) lazy.getValue();
    }

    private final Paint getUnitPaint() {
        Lazy lazy = unitPaintLazy;
        KProperty prop = properties[3];
        return (Paint) lazy.getValue();
    }

    private final Paint getStatePaint() {
        Lazy lazy = statePaintLazy;
        KProperty prop = properties[4];
        return (Paint) lazy.getValue();
    }

    private final Paint getCirclePaint() {
        Lazy lazy = circlePaintLazy;
        KProperty prop = properties[5];
        return (Paint) lazy.getValue();
    }

    private final Paint getRulerPaint() {
        Lazy lazy = rulerPaintLazy;
        KProperty prop = properties[6];
        return (Paint) lazy.getValue();
    }

    private final Paint getBgPaint() {
        Lazy lazy = bgPaintLazy;
        KProperty prop = properties[7];
        return (Paint) lazy.getValue();
    }

    private final Paint getRenderPaint() {
        Lazy lazy = renderPaintLazy;
        KProperty prop = properties[8];
        return (Paint) lazy.getValue();
    }

    private final Paint getMarkerPaint() {
        Lazy lazy = markerPaintLazy;
        KProperty prop = properties[9];
        return (Paint) lazy.getValue();
    }

    /**
     * Configures size, color and font on the unit, label, state and ruler paints, then derives
     * contentHeight from their font metrics. It reads colorRectHeight, so computeSegments must run
     * first, and the result changes with whether bmiValue is positive.
     */
    private final void layoutViews() {
        drawY = 0f;
        getUnitPaint().setAntiAlias(true);
        // Colors are parsed on every measure, so a color changed through a setter appears after
        // the next layout.
        getUnitPaint().setColor(Color.parseColor(getUnitTextColor()));
        getUnitPaint().setTextSize(getUnitTextSize());
        getXPaint().setAntiAlias(true);
        getXPaint().setColor(Color.parseColor(getXCoordinateColor()));
        getXPaint().setTextSize(getXCoordinateSize());
        if (textFontId > 0) {
            getXPaint().setTypeface(ResourcesCompat.getFont(getContext(), textFontId));
        }
        getStatePaint().setAntiAlias(true);
        getStatePaint().setTextSize(getStateTextSize());
        if (textFontId > 0) {
            getStatePaint().setTypeface(ResourcesCompat.getFont(getContext(), textFontId));
        }
        getRulerPaint().setAntiAlias(true);
        getRulerPaint().setTypeface(Typeface.DEFAULT_BOLD);
        getRulerPaint().setColor(Color.parseColor(getRulerColor()));
        getRulerPaint().setTextSize(getRulerValueTextSize());
        // The 26dp top margin is the same one drawRanges starts at; unitBottom is that margin plus
        // the unit paint's descent.
        float height = ViewHelper.dpToPx(this, 26f);
        float unitBottom = height + getUnitPaint().descent();
        height += colorRectHeight;
        height += ViewHelper.dpToPx(this, 8f);
        height += getXPaint().getFontSpacing();
        // Room for the dot and category line that onDraw draws only for a positive value, plus
        // 20dp below it.
        if (bmiValue > 0) {
            height += getXPaint().descent() + getStatePaint().getFontSpacing() + getStatePaint().descent()
                    + ViewHelper.dpToPx(this, 20f);
        }
        contentHeight = height;
        // The ruler descent is added and then subtracted, so span equals the ruler offset plus the
        // ruler font spacing.
        float span = getRulerOffsetHeight() + getRulerPaint().descent() + getRulerPaint().getFontSpacing()
                - getRulerPaint().descent();
        // Shift everything down when the ruler text needs more room than the top margin.
        if (span > unitBottom) {
            drawY = span - unitBottom;
            contentHeight += drawY;
        }
        baseY = drawY;
    }

    /**
     * Places the six bars across viewWidth and converts the bar height to pixels; the bars share
     * the width left after five gaps in fixed fractions.
     */
    private final void computeSegments() {
        // Share of the width left after the five gaps that each segment takes.
        float[] ratios = new float[] {
            (1f - 5f * blankPercent) * 0.074074075f,
            (1f - 5f * blankPercent) * 0.11111111f,
            (1f - 5f * blankPercent) * 0.25925925f,
            (1f - 5f * blankPercent) * 0.18518518f,
            (1f - 5f * blankPercent) * 0.18518518f,
            (1f - 5f * blankPercent) * 0.18518518f
        };

        // The six fractions are 2, 3, 7, 5, 5 and 5 twenty-sevenths of the remaining width and sum
        // to 1. With viewWidth 1080 and blankPercent 0.009, 1031.4 pixels remain, so bar 0 is
        // about 76.4 pixels wide and bar 2 about 267.4.
        float[] segmentWidths = new float[levelCount];
        int i = 0;
        while (i < levelCount) {
            segmentWidths[i] = viewWidth * ratios[i];
            i++;
        }

        // Must be set before layoutViews, which adds it to the content height.
        colorRectHeight = ViewHelper.dpToPx(this, colorRectHeightDp);
        float totalGap = blankPercent * viewWidth;
        segmentGap = totalGap;
        float cursor = 0f;
        i = 0;
        // Each bar starts one gap after the previous one ends; in the example the gap is 9.72
        // pixels, and bars plus five gaps end exactly at 1080.
        while (i < levelCount) {
            segmentBounds[i * 2] = cursor;
            segmentBounds[i * 2 + 1] = cursor + segmentWidths[i];
            cursor += segmentWidths[i] + segmentGap;
            i++;
        }
    }

    /**
     * Fills each bar as a pill colorRectHeight tall starting 26dp from the top, then moves drawY
     * to the bars' bottom edge.
     */
    private final void drawRanges(Canvas canvas) {
        drawY = ViewHelper.dpToPx(this, 26f);
        int i = 0;
        while (i < levelCount) {
            getRenderPaint().setStyle(Paint.Style.FILL);
            getRenderPaint().setColor(getColors()[i]);
            RectF rect = new RectF(
                segmentBounds[i * 2],
                drawY,
                segmentBounds[i * 2 + 1],
                drawY + colorRectHeight
            );
            // Level i uses colors 2i and 2i + 1, so six levels need twelve entries.
            int startColor = getColors()[i * 2];
            int endColor = getColors()[i * 2 + 1];
            // The gradient spans the bar's own left-to-right extent, so every bar shows its full
            // color range whatever its width; CLAMP holds the end colors beyond the edges.
            LinearGradient gradient = new LinearGradient(
                rect.left,
                rect.top,
                rect.right,
                rect.top,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            );
            getRenderPaint().setShader(gradient);
            // A corner radius of half the height turns both ends into semicircles.
            canvas.drawRoundRect(rect, rect.height() / 2f, rect.height() / 2f, getRenderPaint());
            i++;
        }
        drawY += colorRectHeight;
    }

    /**
     * Writes the seven threshold numbers under the bars on one baseline: the first at the left
     * edge, five in the gaps, the last at the right edge.
     */
    private final void drawXLabels(Canvas canvas) {
        drawY += getXPaint().getFontSpacing() + ViewHelper.dpToPx(this, 8f);
        int i = 0;
        while (i < levelCount) {
            // Left-aligned at bar 0's left edge so the first label does not run past the view's
            // left side.
            if (i == 0) {
                getXPaint().setTextAlign(Paint.Align.LEFT);
                canvas.drawText(thresholdLabels[i], segmentBounds[i * 2], drawY, getXPaint());
            } else {
                getXPaint().setTextAlign(Paint.Align.CENTER);
                // Labels 1 to 5 are centered in the gap before bar i, where threshold i sits; e.g.
                // "16" lands between bars 0 and 1.
                float x = segmentBounds[i * 2] - (segmentGap / 2f);
                canvas.drawText(thresholdLabels[i], x, drawY, getXPaint());
            }
            i++;
        }
        // No bar starts at the final threshold, so it is right-aligned at the last bar's right
        // edge, which equals viewWidth.
        getXPaint().setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(
            thresholdLabels[thresholdLabels.length - 1],
            segmentBounds[segmentBounds.length - 1],
            drawY,
            getXPaint()
        );
        // Leaves 15dp below the labels before drawState.
        drawY += getXPaint().descent() + ViewHelper.dpToPx(this, 15f);
    }

    /**
     * Draws a dot in the current level's gradient at the left edge, then the category text to its
     * right one state line lower.
     */
    private final void drawState(Canvas canvas) {
        getCirclePaint().setStyle(Paint.Style.FILL);
        // Half of the font spacing less the descent, so the dot is about as tall as the text
        // beside it.
        float radius = getStatePaint().getFontSpacing() - getStatePaint().descent();
        radius /= 2f;
        // The dot spans x 0 to 2 * radius, the same range the gradient covers.
        float centerY = drawY + getStatePaint().descent();
        centerY += getStatePaint().getFontSpacing() / 2f;
        float right = radius * 2f;
        LinearGradient gradient = new LinearGradient(
            0f,
            centerY,
            right,
            centerY,
            getColors()[levelIndex * 2],
            getColors()[levelIndex * 2 + 1],
            Shader.TileMode.CLAMP
        );
        getCirclePaint().setShader(gradient);
        canvas.drawCircle(radius, centerY, radius, getCirclePaint());
        drawY += getStatePaint().getFontSpacing();
        getStatePaint().setColor(Color.BLACK);
        // Under 15 shows minLabel and over 40 shows maxLabel, while levelIndex stays 0 or 5 and
        // still picks the dot color; exactly 15 or 40 use the level labels.
        if (bmiValue != 0.0f) {
            if (bmiValue < 15) {
                canvas.drawText(
                    minLabel,
                    (radius * 2f) + ViewHelper.dpToPx(this, 5f),
                    drawY,
                    getStatePaint()
                );
            } else if (bmiValue > 40) {
                canvas.drawText(
                    maxLabel,
                    (radius * 2f) + ViewHelper.dpToPx(this, 5f),
                    drawY,
                    getStatePaint()
                );
            } else {
                canvas.drawText(
                    levelLabels[levelIndex],
                    (radius * 2f) + ViewHelper.dpToPx(this, 5f),
                    drawY,
                    getStatePaint()
                );
            }
        }
    }

    /**
     * Draws a rounded bubble holding bmiText at the top of the view with a tail pointing down
     * toward the value's place on the bars. The bubble runs from y 0 to 18dp and the tail tip to
     * 20dp, above the bars at 26dp.
     */
    private final void drawMarker(Canvas canvas) {
        drawY = 0f;
        getMarkerPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        getMarkerPaint().setDither(true);
        getMarkerPaint().setTextSize(getStateTextSize());
        if (textFontId > 0) {
            getMarkerPaint().setTypeface(ResourcesCompat.getFont(getContext(), textFontId));
        }
        // Set again on every call because the text step below leaves this paint white.
        getMarkerPaint().setColor(Color.parseColor("#58606B"));

        float targetX = 0f;
        // Below 15 the target is the left edge, above 40 the right edge; otherwise the value is
        // interpolated inside its level's bar. E.g. 22.0 is level 2 (18.5 to 25), 3.5 / 6.5 ≈ 0.54
        // of the way, so in the 1080-pixel example targetX ≈ 210.4 + 0.54 * 267.4 ≈ 354.
        if (bmiValue < bmiThresholds[0]) {
            targetX = 0f;
        } else if (bmiValue > bmiThresholds[bmiThresholds.length - 1]) {
            targetX = viewWidth;
        } else {
            float lower = bmiThresholds[levelIndex];
            float upper = bmiThresholds[levelIndex + 1];
            float start = segmentBounds[levelIndex * 2];
            float end = segmentBounds[levelIndex * 2 + 1];
            targetX = start + ((bmiValue - lower) / (upper - lower)) * (end - start);
        }

        // The bubble has semicircular ends of 9dp radius; the tail is 4dp wide and 2dp deep.
        float bubbleRadius = ViewHelper.dpToPx(this, 18f) / 2f;
        float tailSize = ViewHelper.dpToPx(this, 4f) / 2f;
        float textWidth = getMarkerPaint().measureText(bmiText);
        // The straight middle is the text width less 5dp, so the centered text reaches 2.5dp into
        // each end cap; bubbleWidth adds both radii.
        float centerWidth = textWidth - ViewHelper.dpToPx(this, 5f);
        float bubbleWidth = bubbleRadius + centerWidth + bubbleRadius;
        float bubbleHeight = bubbleRadius * 2f;
        float bubbleLeft = targetX - bubbleWidth / 2f;
        // Keeps the bubble over the bars: x 0 on the left, the last bar's right edge on the right.
        // The tail is drawn at the bubble's middle, so it moves with the bubble when clamped.
        if (bubbleLeft < segmentBounds[0]) {
            bubbleLeft = 0f;
        }
        if (bubbleLeft > segmentBounds[segmentBounds.length - 1] - bubbleWidth) {
            bubbleLeft = segmentBounds[segmentBounds.length - 1] - bubbleWidth;
        }
        // Rounded bubble with a small tail pointing down at the value.
        RectF leftOval = new RectF(bubbleLeft, 0f, bubbleLeft + bubbleHeight, bubbleHeight);
        Path path = new Path();
        // Starting at the top of the left cap, a -180 degree sweep runs down its left side to the
        // bottom; the bottom edge then goes right with the tail's three points at the middle.
        path.arcTo(leftOval, 270f, -180f, false);
        path.lineTo(bubbleLeft + bubbleWidth / 2f - tailSize, 0f + bubbleHeight);
        path.lineTo(bubbleLeft + bubbleWidth / 2f, 0f + bubbleHeight + tailSize);
        path.lineTo(bubbleLeft + bubbleWidth / 2f + tailSize, 0f + bubbleHeight);
        path.lineTo(bubbleLeft + bubbleRadius + centerWidth, 0f + bubbleHeight);
        RectF rightOval = new RectF(
            bubbleLeft + bubbleRadius + centerWidth - bubbleRadius,
            0f,
            bubbleLeft + bubbleRadius + centerWidth + bubbleRadius,
            0f + bubbleHeight
        );
        // Sweeps from the bottom of the right cap up its right side to the top; the line back to
        // the left cap's top closes the outline that FILL_AND_STROKE fills.
        path.arcTo(rightOval, 90f, -180f, false);
        path.lineTo(bubbleLeft + bubbleRadius, 0f);
        canvas.drawPath(path, getMarkerPaint());

        Paint.FontMetricsInt metrics = getMarkerPaint().getFontMetricsInt();
        // Ascent is negative, so the baseline below works out to (bubbleHeight - ascent - descent)
        // / 2, centering the text's ascent-to-descent box vertically in the bubble.
        float textBaseline = 0f + bubbleHeight - metrics.descent;
        float topPosition = 0f + metrics.ascent;
        getMarkerPaint().setColor(Color.parseColor("#FFFFFF"));
        canvas.drawText(
            bmiText,
            bubbleLeft + bubbleWidth / 2f - textWidth / 2f,
            (textBaseline + topPosition) / 2f - topPosition,
            getMarkerPaint()
        );
    }

    /**
     * Rounds to one decimal, stores the value and its text, and picks levelIndex. It then requests
     * layout, because layoutViews adds the state row only for a positive value, and
     * postInvalidate, which may be called from any thread.
     */
    public final void setBMIValue(float value) {
        // new BigDecimal takes the float's exact binary value; NaN or an infinity throws
        // NumberFormatException here.
        BigDecimal bg = new BigDecimal(value);
        // Rounding comes before classification, so 18.46 becomes 18.5 and counts as level 2.
        bg = bg.setScale(1, BigDecimal.ROUND_HALF_UP);
        bmiValue = bg.floatValue();
        // toString keeps the scale, so 22 is shown as "22.0".
        String text = bg.toString();
        bmiText = text;
        // A value equal to a threshold moves up a level: 18.5 is level 2 and 25.0 is level 3. Zero
        // and negative values also land in level 0 but onDraw does not show them.
        if (bmiValue < bmiThresholds[1]) {
            levelIndex = 0;
        } else if (bmiValue < bmiThresholds[2]) {
            levelIndex = 1;
        } else if (bmiValue < bmiThresholds[3]) {
            levelIndex = 2;
        } else if (bmiValue < bmiThresholds[4]) {
            levelIndex = 3;
        } else if (bmiValue < bmiThresholds[5]) {
            levelIndex = 4;
        } else {
            levelIndex = 5;
        }
        requestLayout();
        postInvalidate();
    }

    /**
     * Takes the width from the measure spec, falling back to the current width when it is 0, and
     * replaces the height spec with the computed content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        // computeSegments must come first because it sets colorRectHeight, which layoutViews adds
        // into contentHeight.
        computeSegments();
        layoutViews();
        // Truncating and adding one gives at least contentHeight, e.g. 137.4 becomes 138.
        setMeasuredDimension(viewWidth, (int) contentHeight + 1);
    }

    /**
     * Paints the background over the content area, then the bars and labels; the dot, category
     * text and marker only for a positive value.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        getBgPaint().setColor(Color.parseColor(getViewBackGroundColor()));
        canvas.drawRect(0f, 0f, viewWidth, contentHeight, getBgPaint());
        // Restarts the cursor each frame, since the previous draw left it wherever its last step
        // ended.
        drawY = baseY;
        drawRanges(canvas);
        drawXLabels(canvas);
        if (bmiValue > 0) {
            drawState(canvas);
            drawMarker(canvas);
        }
    }

    /**
     * Sets up lazy helpers and defaults, reads the font attribute and replaces the built-in
     * category texts with string resources; paints are configured later, in layoutViews.
     */
    public BMIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        densityLazy = LazyKt.lazy(new DensityFactory(context));
        levelLabels = new String[] {
            "Severely underweight",
            "Underweight",
            "healthy weight",
            "Overweight",
            "Moderately obese",
            "Severely obese"
        };
        maxLabel = "Very severely obese";
        minLabel = "Very severely underweight";
        bmiThresholds = new float[] {15.0f, 16.0f, 18.5f, 25.0f, 30.0f, 35.0f, 40.0f};
        thresholdLabels = new String[] {"15", "16", "18.5", "25", "30", "35", "40"};
        // Local lazy initializer bound to this view, so ViewHelper.getColors runs on first use
        // with a fully built view rather than during construction.
        final class ColorsFactory extends Lambda<int[]> implements Function0<int[]> {
            @Override
            public final int[] invoke() {
                return ViewHelper.getColors(BMIView.this);
            }

            ColorsFactory() {
                super(0);
            }
        }
        colorsLazy = LazyKt.lazy(new ColorsFactory());
        // Six levels; sizes segmentBounds and bounds every per-level loop.
        levelCount = 6;
        blankPercent = 0.009f;
        colorRectHeightDp = 12f;
        // Two bounds per bar, filled by computeSegments.
        segmentBounds = new float[levelCount * 2];
        xPaintLazy = LazyKt.lazy(XPaintFactory.INSTANCE);
        unitPaintLazy = LazyKt.lazy(UnitPaintFactory.INSTANCE);
        statePaintLazy = LazyKt.lazy(StatePaintFactory.INSTANCE);
        circlePaintLazy = LazyKt.lazy(CirclePaintFactory.INSTANCE);
        rulerPaintLazy = LazyKt.lazy(RulerPaintFactory.INSTANCE);
        bgPaintLazy = LazyKt.lazy(BgPaintFactory.INSTANCE);
        renderPaintLazy = LazyKt.lazy(RenderPaintFactory.INSTANCE);
        markerPaintLazy = LazyKt.lazy(MarkerPaintFactory.INSTANCE);
        unitTextColor = "";
        xCoordinateColor = "";
        rulerColor = "";
        viewBackGroundColor = "";
        bmiText = "0";
        // -1 means no font; replaced just below by the textFont attribute, which also defaults to
        // -1.
        textFontId = -1;

        // Recycled right after the single read, returning the TypedArray to the system pool.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BMIView);
        textFontId = ta.getResourceId(R.styleable.BMIView_textFont, -1);
        ta.recycle();
        // Each resource string overwrites the matching built-in label, so the texts shown come
        // from resources.
        String tmp = context.getString(R.string.bmi_very_severely_underweight);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.stri\u2026ery_severely_underweight)");
        minLabel = tmp;
        tmp = context.getString(R.string.bmi_severely_underweight);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.stri\u2026bmi_severely_underweight)");
        levelLabels[0] = tmp;
        tmp = context.getString(R.string.bmi_underweight);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.string.bmi_underweight)");
        levelLabels[1] = tmp;
        tmp = context.getString(R.string.bmi_healthy_weight);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.string.bmi_healthy_weight)");
        levelLabels[2] = tmp;
        tmp = context.getString(R.string.bmi_overweight);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.string.bmi_overweight)");
        levelLabels[3] = tmp;
        tmp = context.getString(R.string.bmi_moderately_obese);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.string.bmi_moderately_obese)");
        levelLabels[4] = tmp;
        tmp = context.getString(R.string.bmi_severely_obese);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.string.bmi_severely_obese)");
        levelLabels[5] = tmp;
        tmp = context.getString(R.string.bmi_very_severely_obese);
        Intrinsics.checkNotNullExpressionValue(tmp, "context.getString(R.stri\u2026.bmi_very_severely_obese)");
        maxLabel = tmp;
    }

    /**
     * Form used when the view is inflated from XML; passes 0 as the default style attribute.
     */
    public BMIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final int getTextFontId() {
        return textFontId;
    }

    /**
     * Applied at the next measure and draw, where layoutViews sets it on the label and state
     * paints and drawMarker on the marker paint; no layout is requested here.
     */
    public final void setTextFontId(int resId) {
        textFontId = resId;
    }

    static {
        // Builds the ten property references the lazy getters index: density, colors, xPaint,
        // unitPaint, statePaint, circlePaint, rulerPaint, bgPaint, renderPaint, markerPaint.
        KProperty[] props = new KProperty[10];
        PropertyReference1Impl densityProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "density",
            "getDensity()F"
        );
        Reflection.property1(densityProperty);
        props[0] = densityProperty;
        PropertyReference1Impl colorsProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "colors",
            "getColors()[I"
        );
        Reflection.property1(colorsProperty);
        props[1] = colorsProperty;
        PropertyReference1Impl xPaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "xPaint",
            "getXPaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(xPaintProperty);
        props[2] = xPaintProperty;
        PropertyReference1Impl unitPaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "unitPaint",
            "getUnitPaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(unitPaintProperty);
        props[3] = unitPaintProperty;
        PropertyReference1Impl statePaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "statePaint",
            "getStatePaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(statePaintProperty);
        props[4] = statePaintProperty;
        PropertyReference1Impl circlePaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "circlePaint",
            "getCirclePaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(circlePaintProperty);
        props[5] = circlePaintProperty;
        PropertyReference1Impl rulerPaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "rulerPaint",
            "getRulerPaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(rulerPaintProperty);
        props[6] = rulerPaintProperty;
        PropertyReference1Impl bgPaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "bgPaint",
            "getBgPaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(bgPaintProperty);
        props[7] = bgPaintProperty;
        PropertyReference1Impl renderPaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "renderPaint",
            "getRenderPaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(renderPaintProperty);
        props[8] = renderPaintProperty;
        PropertyReference1Impl markerPaintProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(BMIView.class),
            "markerPaint",
            "getMarkerPaint()Landroid/graphics/Paint;"
        );
        Reflection.property1(markerPaintProperty);
        props[9] = markerPaintProperty;
        properties = props;
    }

}
