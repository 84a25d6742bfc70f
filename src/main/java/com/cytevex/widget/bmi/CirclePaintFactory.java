/*
 * Singleton factory that BMIView's circle-paint Lazy calls once per view; drawState sets the fill
 * style and gradient shader on every draw.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Anti-aliased, which smooths the state dot's edge.
 */
final class CirclePaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final CirclePaintFactory INSTANCE = new CirclePaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    CirclePaintFactory() {
        super(0);
    }
}
