/*
 * Wraps AdjustDiffUtil.Companion.getCurrentDiff as a Kotlin zero-argument function, returning it
 * boxed from invoke and as a raw int from invokeInt, so the shared INSTANCE can serve as a lazy
 * initializer.
 */
package sports.physical.fitness;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.data.AdjustDiffUtil;

final class AdjustDiffCountLoader extends Lambda implements Function0 {

    public static final AdjustDiffCountLoader INSTANCE = new AdjustDiffCountLoader();

    AdjustDiffCountLoader() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Integer.valueOf(invokeInt());
    }

    public final int invokeInt() {
        return AdjustDiffUtil.Companion.getCurrentDiff();
    }

}
