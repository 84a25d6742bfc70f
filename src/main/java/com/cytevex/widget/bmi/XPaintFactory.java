/*
 * Singleton factory for BMIView's label paint; layoutViews sets color, size and font, and
 * drawXLabels changes its alignment per label.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class XPaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final XPaintFactory INSTANCE = new XPaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint();
    }

    XPaintFactory() {
        super(0);
    }
}
