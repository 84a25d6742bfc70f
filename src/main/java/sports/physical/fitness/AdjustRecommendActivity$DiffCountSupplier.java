package sports.physical.fitness;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.data.AdjustDiffUtil;

/**
 * A single shared instance. Each call reads the current diff, and the lazy field calls it only
 * once.
 */
final class AdjustRecommendActivity$DiffCountSupplier extends Lambda implements Function0 {
  public static final AdjustRecommendActivity$DiffCountSupplier INSTANCE = new AdjustRecommendActivity$DiffCountSupplier();

  @Override
  public Object invoke() {
    return invokeInt();
  }

  public final int invokeInt() {
    return AdjustDiffUtil.Companion.getCurrentDiff();
  }

  AdjustRecommendActivity$DiffCountSupplier() {
    super(0);
  }
}
