/*
 * Formats a count of seconds as zero-padded minutes and seconds through a static companion, so 125
 * gives 02:05.
 */
package sports.physical.fitness.utils;

public final class TimeFormatter {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final String padTwoDigits(int value) {
            // Negative values and values of two or more digits pass through unpadded, so -3 stays
            // -3.
            if (value < 0 || value >= 10) {
                return value + "";
            }
            return "0" + Integer.toString(value);
        }

        public final String formatDuration(int duration) {
            // Zero and negative durations both show 00:00. Minutes are not capped, so 6000 gives
            // 100:00.
            if (duration <= 0) {
                return "00:00";
            }

            int minutes = duration / 60;
            int seconds = duration % 60;

            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        }
    }
}
