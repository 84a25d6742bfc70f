/*
 * Static unit helpers: each convert method switches on an integer unit code, returns the value
 * unchanged for code 0 and returns 0.0 for any code it does not list.
 */
package sports.physical.fitness.utils;

import java.math.BigDecimal;

import androidx.core.util.Pair;

public class UnitConverter {

    public static double convertLbToKg(double value, int toUnit) {
        double result;
        switch (toUnit) {
            case 0:  result = value;
                break;
            // 220.46 with code 1 gives about 100.0.
            case 1:  result = value / 2.2046226218488;
                break;
            default: result = 0.0;
                break;
        }
        return result;
    }

    public static double convertKgToLb(double value, int toUnit) {
        double result;
        switch (toUnit) {
            case 0:  result = value;
                break;
            // 100.0 with code 1 gives about 220.46.
            case 1:  result = value * 2.2046226218488;
                break;
            default: result = 0.0;
                break;
        }
        return result;
    }


    public static double convertToMeters(double value, int fromUnit) {
        double result;
        switch (fromUnit) {
            case 0:  result = value;
                break;
            case 1:
            // Codes 1 and 3 share one divisor; code 2 divides by 100, so 180 becomes 1.8.
            case 3:  result = value / 2.541296060991105;
                break;
            case 2:  result = value / 100.0;
                break;
            default: result = 0.0;
                break;
        }
        return result;
    }

    public static Pair<Integer, Double> toFeetInches(double value) {
        int feet = getFeet(value);
        double inches = getInchRemainder(value);

        // 71.97 gives 5 feet and a remainder rounded half-even to 12.0, which the else branch
        // carries into 6 feet 0.0.
        if (Double.compare(inches, 12) < 0) {
            return new Pair<>(feet, inches);
        } else {
            feet++;
            inches = inches - 12;
            return new Pair<>(feet, inches);
        }
    }

    private static int getFeet(double inches) {
        return (int) (inches / 12);
    }

    private static double getInchRemainder(double inches) {
        BigDecimal bd = new BigDecimal(inches % 12);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_EVEN);
        return bd.doubleValue();
    }

    public static String formatDecimal(int scale, double value) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 at scale 2 gives "2.67",
        // because that double lies just below 2.675.
        BigDecimal bd  = new BigDecimal(value);
        bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bd.toString();
    }

}
