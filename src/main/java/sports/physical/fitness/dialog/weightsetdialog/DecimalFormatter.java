/*
 * Rounds a numeric string to two decimals, half up, and returns "" for blank or unparseable input.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import java.math.BigDecimal;

public class DecimalFormatter {
    public static String formatWeight(String value) {
        return formatWeightOption(value, false);
    }

    /**
     * src must be non-null, since trim runs outside the try. "70.005" gives "70.01"; with
     * stripZero, "70.50" gives "70.5" and "100" gives "100", not an exponent form, because of
     * toPlainString.
     */
    public static String formatWeightOption(String src, boolean stripZero) {
        String trimmed = src.trim();
        if (trimmed.length() == 0) {
            return "";
        }
        try {
            BigDecimal rounded = new BigDecimal(trimmed).setScale(2, BigDecimal.ROUND_HALF_UP);
            if (stripZero) {
                return rounded.stripTrailingZeros().toPlainString();
            } else {
                return rounded.toPlainString();
            }
        } catch (Exception e) {
        }
        return "";
    }
}
