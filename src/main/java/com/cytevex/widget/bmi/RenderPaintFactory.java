/*
 * Singleton factory for BMIView's bar paint, invoked once per view; drawRanges sets its fill
 * style, color and gradient shader for each bar.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Anti-aliased, giving smooth rounded ends on the bars.
 */
final class RenderPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final RenderPaintFactory INSTANCE = new RenderPaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    RenderPaintFactory() {
        super(0);
    }
}
