package sports.physical.fitness.utils;

import sports.physical.fitness.data.AppState;

public class SplashGate {
    /** The splash runs unless the app state is disabled (an ad is on screen). */
    public static boolean canRun() {
        return AppState.getInstance().enabled;
    }
}
