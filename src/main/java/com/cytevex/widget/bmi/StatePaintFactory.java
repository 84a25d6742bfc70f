/*
 * Singleton factory for BMIView's state paint; layoutViews sets its size and font, and drawState
 * sets its text color.
 */
package com.cytevex.widget.bmi;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class StatePaintFactory extends Lambda<Paint> implements Function0<Paint> {
    public static final StatePaintFactory INSTANCE = new StatePaintFactory();

    @Override
    public final Paint invoke() {
        return new Paint();
    }

    StatePaintFactory() {
        super(0);
    }
}
