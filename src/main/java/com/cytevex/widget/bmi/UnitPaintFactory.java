/*
 * Singleton factory for BMIView's unit paint; layoutViews sets its color and size and uses its
 * descent for the height.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class UnitPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final UnitPaintFactory INSTANCE = new UnitPaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint();
    }

    UnitPaintFactory() {
        super(0);
    }
}
