/*
 * Singleton lazy initializer for BMIView's background paint; it returns a plain Paint whose color
 * onDraw sets before each fill.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class BgPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final BgPaintFactory INSTANCE = new BgPaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint();
    }

    BgPaintFactory() {
        super(0);
    }
}
