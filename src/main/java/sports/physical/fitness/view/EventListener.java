/*
 * Callback set for show, hide, cancel, confirm and visibility-toggle events.
 */
package sports.physical.fitness.view;

public interface EventListener {

    void onShow();

    void onHide();

    void onCancel();

    void onConfirm();

    void onToggle(boolean isVisible);

}
