/*
 * Singleton factory that BMIView's marker Lazy calls once per view; drawMarker sets the style,
 * text size, font and colors on every draw.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Anti-aliased, giving smooth bubble curves and text.
 */
final class MarkerPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final MarkerPaintFactory INSTANCE = new MarkerPaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    MarkerPaintFactory() {
        super(0);
    }
}
