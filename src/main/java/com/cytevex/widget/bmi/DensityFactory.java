/*
 * Lazy initializer for BMIView's density: on first access the Lazy calls invoke, which reads the
 * display density from the captured context's resources and returns it boxed, so getDensity
 * unboxes it through Number.
 */
package com.cytevex.widget.bmi;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class DensityFactory extends Lambda implements Function0 {
    // Display density of the context's resources.
    public final float readDensity() {
        Resources resources = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
        return resources.getDisplayMetrics().density;
    }

    @Override
    public Object invoke() {
        return readDensity();
    }

    private final Context context;

    DensityFactory(Context context) {
        super(0);
        this.context = context;
    }
}
