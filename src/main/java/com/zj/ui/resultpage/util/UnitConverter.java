/*
 * Static helpers for length and weight conversion and for decimal formatting, driven by integer
 * unit codes. Any unknown code makes a converter return 0.
 */
package com.zj.ui.resultpage.util;

import androidx.core.util.Pair;

import java.math.BigDecimal;

public class UnitConverter {

    private static int getFeetPart(double inch) {
        return (int) (inch / 12d);
    }
    /**
     * The remainder is rounded to one decimal place with half-even rounding, so it can come out as
     * 12.0. toFeetAndInches handles that case.
     */
    private static double getInchRemainder(double inch) {
        double inch_remainder = inch % 12;
        BigDecimal bigDecimal = new BigDecimal(inch_remainder);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_EVEN);
        return bigDecimal.doubleValue();
    }

    public static String formatDecimal(int n, double inch) {
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding applies to that
        // expansion. For example, formatDecimal(1, 2.25) gives "2.3".
        BigDecimal bigDecimal = new BigDecimal(inch);
        bigDecimal = bigDecimal.setScale(n, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    public static Pair<Integer, Double> toFeetAndInches(double totalInches) {
        int feet = getFeetPart(totalInches);
        double inches = getInchRemainder(totalInches);
        // Example: 71.97 inches gives 5 feet and a remainder of 11.97, which rounds to 12.0. The
        // carry then turns this into 6 feet and 0.0 inches.
        if (Double.compare(inches, 12) >= 0) {
            feet += 1;
            inches -= 12;
        }
        return new Pair<>(feet, inches);
    }

    /**
     * Code 0 returns the value unchanged, code 2 scales by 100, and codes 1 and 3 scale by 2.54.
     * cmToUnit applies the inverse of each case.
     */
    public static double unitToCm(double value, int unit) {
        switch (unit) {
            case 2:
                return value * 100;
            case 0:
                return value;
            case 1:
            case 3:
                return value * 2.54;
            default:
                return 0;
        }
    }

    public static double cmToUnit(double value, int unit) {
        switch (unit) {
            case 2:
                return value / 100;
            case 0:
                return value;
            case 1:
            case 3:
                return value / 2.54;
            default:
                return 0;
        }
    }

    /**
     * Code 0 returns the value unchanged and code 1 divides by 2.2046226218488. kgToLb multiplies
     * by the same factor instead.
     */
    public static double unitToKg(double value, int unit) {
        switch (unit) {
            case 0:
                return value;
            case 1:
                return value / 2.2046226218488;
            default:
                return 0;
        }
    }

    public static double kgToLb(double value, int unit) {
        switch (unit) {
            case 0:
                return value;
            case 1:
                return value * 2.2046226218488;
            default:
                return 0;
        }
    }
}
