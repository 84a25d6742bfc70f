package sports.physical.fitness.dialog.weightsetdialog;

import java.math.BigDecimal;

public class WeightUtils {
    /** Rounds half-up to two places, as the weight is shown. */
    public static double normalizeWeight(double weight) {
        return BigDecimal.valueOf(weight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
