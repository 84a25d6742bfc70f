/*
 * A full-width dialog anchored to the bottom shows a native ad card above a quit text. Clicking
 * the text or pressing back dismisses the dialog and then calls CloseListener.close. The ad is
 * loaded into the card container during construction, which requires the context to be an
 * Activity. Back is handled in two places, a key listener on the root view and onKeyDown. Each one
 * consumes the key only when a close listener exists.
 */
package sports.physical.fitness.ads.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import sports.physical.fitness.R;
import sports.physical.fitness.ads.NativeAdManager;

public class QuitAdDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    TextView quitText;
    ViewGroup adContainer;


    /**
     * May be null; in that case dismissing still works but nobody is notified.
     */
    CloseListener closeListener;

    public QuitAdDialog(Context context, CloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_quit_ads, null);

        View.OnKeyListener listener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so the matching key-up does not dismiss and notify
                // a second time.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        dismiss();
                        if (closeListener != null) {
                            closeListener.close();
                            // Returns true only when a listener was called; otherwise it falls
                            // through to false and the key event keeps propagating.
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        };
        rootView.setOnKeyListener(listener);


        // bindViews must run first because setupAd uses quitText and adContainer; setView then
        // attaches the inflated root to the dialog.
        bindViews(rootView);
        setupAd(context);
        setView(rootView);
        setOnDismissListener(this);
    }


    private void bindViews(View rootView) {
        quitText = rootView.findViewById(R.id.tv_quit);
        adContainer = rootView.findViewById(R.id.ly_card_ad);
    }

    private void setupAd(Context context) {
        quitText.setOnClickListener(this);
        // The cast throws if the dialog was built with a non-Activity context.
        NativeAdManager.getInstance().loadAdInto((Activity) context, adContainer);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
        if (this.closeListener != null) {
            this.closeListener.close();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes itself as dismiss listener after the first dismiss.
        setOnDismissListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                dismiss();
                if (this.closeListener != null) {
                    this.closeListener.close();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when the key is not back, or when no close listener exists; the superclass then
        // decides.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // The window is sized to full width and content height, then pinned to the bottom edge
            // and centred horizontally.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // The window background is replaced with the no_color resource, so only the layout's
            // own background shows around the card.
            window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.no_color));
        }
    }

    /**
     * Called after the dialog dismisses from the quit text or a back press.
     */
    public interface CloseListener {
        void close();
    }
}
