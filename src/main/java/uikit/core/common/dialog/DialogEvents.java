package uikit.core.common.dialog;

/**
 * Events of a dialog styled by {@link DialogHelper}.
 */
public class DialogEvents {
    public interface Listener {
        default void onShow() {
        }

        default void onDismiss() {
        }
    }
}
