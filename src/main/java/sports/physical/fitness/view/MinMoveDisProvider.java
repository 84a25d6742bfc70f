/*
 * Gives GenderSelectView's lazy drag threshold: 6 dp converted to pixels with the owner's context.
 * It runs once, on the first touch move. Moves of either axis shorter than this keep a gesture
 * counted as a tap.
 */
package sports.physical.fitness.view;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

final class MinMoveDisProvider extends Lambda<Integer> implements Function0<Integer> {
   final GenderSelectView owner;

   public Integer invoke() {
      return DensityUtils.dp2px(this.owner.getContext(), 6.0F);
   }

   MinMoveDisProvider(GenderSelectView view) {
      super(0);
      this.owner = view;
   }
}
