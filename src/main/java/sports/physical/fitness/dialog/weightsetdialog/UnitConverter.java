/*
 * Converts weights by fixed factors: 10 pounds gives about 4.536 kilograms, and 1 kilogram about
 * 2.205 pounds.
 */
package sports.physical.fitness.dialog.weightsetdialog;

/**
 * for converting unit of a item.
 */
public class UnitConverter {
    public static double poundsToKilograms(double pound) {
        return pound * 0.4535923699999950;
    }

    public static double kilogramsToPounds(double kilograms) {
        return kilograms * 2.20462262184880;
    }
}
