/*
 * Single shared instance that forwards activity resume and pause to a VideoAdController when one
 * is set, and does nothing otherwise.
 */
package sports.physical.fitness.ads;

import android.app.Activity;

public class AdLifecycleManager {

    private static AdLifecycleManager instance;
    private com.obrobex.baseadlib.video.VideoAdController adManager;

    public static AdLifecycleManager getInstance() {
        if (instance == null) {
            instance = new AdLifecycleManager();
        }
        return instance;
    }

    public void onResume(Activity activity) {
        if (adManager != null) {
            adManager.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (adManager != null) {
            adManager.onPause(activity);
        }
    }

    /**
     * Accepts a listener but stores no reference to it.
     */
    public void setAdListener(AdListener listener) {
    }

    public interface AdListener {
    }
}
