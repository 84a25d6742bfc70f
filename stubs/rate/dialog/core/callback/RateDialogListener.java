// Stands in for the rate-us dialog library (listener of its newer API).
package rate.dialog.core.callback;

public interface RateDialogListener {
    void onClose();

    void onFeedback();

    void onStarChanged(int star);

    void onRateInStore();

    void onStarSelected(int star);

    void onEvent(String category, String action, String label);

    void onError(Throwable e);
}
