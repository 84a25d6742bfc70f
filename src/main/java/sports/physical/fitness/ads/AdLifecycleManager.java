package sports.physical.fitness.ads;

import android.app.Activity;

/**
 * Forwards activity pause and resume only while adManager is set. A null adManager makes both
 * calls do nothing.
 */
public class AdLifecycleManager {

    private static AdLifecycleManager instance;
    private com.obrobex.baseadlib.b.d.e_2 adManager;

    /**
     * Created lazily without locking, unlike the other managers.
     */
    public static AdLifecycleManager getInstance() {
        if (instance == null) {
            instance = new AdLifecycleManager();
        }
        return instance;
    }

    public void onResume(Activity activity) {
        if (adManager != null) {
            adManager.o(activity);
        }
    }

    public void onPause(Activity activity) {
        if (adManager != null) {
            adManager.p(activity);
        }
    }

    public void setAdListener(AdListener listener) {
    }

    public interface AdListener {
    }
}
