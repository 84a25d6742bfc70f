/*
 * Singleton factory for BMIView's ruler paint; layoutViews gives the plain Paint bold type, color
 * and text size, then reads its font metrics.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RulerPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final RulerPaintFactory INSTANCE = new RulerPaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint();
    }

    RulerPaintFactory() {
        super(0);
    }
}
