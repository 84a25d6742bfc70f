package uikit.core.common.dialog;

import android.app.Activity;

/**
 * Holds the activity a dialog belongs to and the listener told of its events.
 */
public class DialogHelper {
    private final Activity activity;
    private DialogEvents.Listener listener;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DialogEvents.Listener listener) {
        this.listener = listener;
    }
}
