package com.cytevex.widget;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import g.a0.c.a_2;
import g.a0.d.m;

/**
 * Each invoke() builds a new LottieAnimationView from the stored context.
 */
final class LottieViewFactory extends m<LottieAnimationView> implements a_2<LottieAnimationView> {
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
