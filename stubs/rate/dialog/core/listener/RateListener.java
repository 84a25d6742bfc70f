// Stands in for the rate-us dialog library (listener of its older API).
package rate.dialog.core.listener;

public interface RateListener {
    void onFeedback();

    void onDismiss(int rate);

    void onCancel();

    void onGoToStore();

    void onEvent(String category, String action, String label);

    void onError(Throwable e);

    void onStarClick(int rate);
}
