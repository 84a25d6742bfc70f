/*
 * Supplies the LottieAnimationView for LottieActionPlayer's lazy delegate, building it from the
 * context given at construction. super(0) gives the function an arity of zero, matching invoke's
 * empty parameter list.
 */
package com.cytevex.widget;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LottieViewFactory extends Lambda<LottieAnimationView> implements Function0<LottieAnimationView> {
    final Context context;

    LottieViewFactory(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final LottieAnimationView invoke() {
        return new LottieAnimationView(context);
    }
}
