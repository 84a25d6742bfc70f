/*
 * Shows a titleless dialog fragment for choosing an integer between a minimum and a maximum with
 * minus and plus buttons. A tap moves the value by one, and holding a button repeats the step
 * every 100 ms through a handler loop. setValues must be called before the view is built, because
 * setupListeners copies the title, the unit and the value into the views at that point. A long
 * press starts the loop with message 0 (up) or 1 (down); a release, a cancelled touch or
 * onDestroyView clears the queue. Set reports the value to the listener, if there is one, and
 * dismisses; Cancel only dismisses.
 */
package sports.physical.fitness.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import sports.physical.fitness.R;

public class NumberPickerDialog extends DialogFragment {
    private TextView cancelButton;
    /**
     * Every step checks the bound first: plus stops at maxValue and minus stops at minValue.
     */
    private int currentValue;
    private TextView confirmButton;
    // While a button is held, message 0 counts up and message 1 counts down every 100 ms
    private Handler repeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, with bounds 0 to 3 and the value at 3, message 0 leaves the value
            // unchanged, but the text is still rewritten and the message reposted.
            if (msg.what == 0 && NumberPickerDialog.this.currentValue < NumberPickerDialog.this.maxValue) {
                NumberPickerDialog.this.currentValue = NumberPickerDialog.this.currentValue + 1;
            } else if (msg.what == 1 && NumberPickerDialog.this.currentValue > NumberPickerDialog.this.minValue) {
                NumberPickerDialog.this.currentValue = NumberPickerDialog.this.currentValue - 1;
            }
            NumberPickerDialog.this.numberText.setText(NumberPickerDialog.this.currentValue + "");
            // Reposts even at a bound, so the loop ends only when a release, a cancelled touch or
            // onDestroyView removes all pending messages.
            NumberPickerDialog.this.repeatHandler.sendEmptyMessageDelayed(msg.what, 100);
        }
    };
    private ImageButton addButton;
    private OnNumberSetListener listener;
    private TextView numberText;
    private int maxValue;
    private int minValue;
    private ImageButton subButton;
    private String title;
    private TextView titleText;
    private String unit;
    private TextView unitText;

    /**
     * Any exception from dismiss is printed and swallowed instead of propagating.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views in the dialog_set_number layout that the listeners and setValues data
     * bind to.
     */
    private void bindViews(View root) {
        this.titleText = (TextView) root.findViewById(R.id.title);
        this.numberText = (TextView) root.findViewById(R.id.number);
        this.unitText = (TextView) root.findViewById(R.id.unit);
        this.cancelButton = (TextView) root.findViewById(R.id.btn_cancel);
        this.confirmButton = (TextView) root.findViewById(R.id.btn_set);
        this.subButton = (ImageButton) root.findViewById(R.id.btn_sub);
        this.addButton = (ImageButton) root.findViewById(R.id.btn_add);
    }

    private void setupDefaults() {
    }

    private void setupListeners() {
        // Copied into the views only once, so a later call to setValues does not change what is
        // shown.
        this.titleText.setText(this.title);
        this.numberText.setText("" + this.currentValue);
        this.unitText.setText(this.unit);
        this.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberPickerDialog.this.currentValue > NumberPickerDialog.this.minValue) {
                    NumberPickerDialog.this.currentValue = NumberPickerDialog.this.currentValue - 1;
                    NumberPickerDialog.this.numberText.setText("" + NumberPickerDialog.this.currentValue);
                }
            }
        });
        // Returning false leaves the press unconsumed, so on release the click listener also fires
        // and steps once more.
        this.subButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NumberPickerDialog.this.repeatHandler != null) {
                    // Message 1 is the count-down branch of the handler.
                    NumberPickerDialog.this.repeatHandler.sendEmptyMessage(1);
                }
                return false;
            }
        });
        this.subButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing or cancelling removes every pending message, which stops either
                // direction. Returning false lets the button still handle the touch.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && NumberPickerDialog.this.repeatHandler != null) {
                    NumberPickerDialog.this.repeatHandler.removeCallbacksAndMessages(null);
                }
                return false;
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NumberPickerDialog.this.currentValue < NumberPickerDialog.this.maxValue) {
                    NumberPickerDialog.this.currentValue = NumberPickerDialog.this.currentValue + 1;
                    NumberPickerDialog.this.numberText.setText("" + NumberPickerDialog.this.currentValue);
                }
            }
        });
        this.addButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (NumberPickerDialog.this.repeatHandler != null) {
                    // Message 0 is the count-up branch of the handler.
                    NumberPickerDialog.this.repeatHandler.sendEmptyMessage(0);
                }
                return false;
            }
        });
        this.addButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // removeCallbacksAndMessages(null) empties the whole queue, so releasing either
                // button stops a loop in either direction.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && NumberPickerDialog.this.repeatHandler != null) {
                    NumberPickerDialog.this.repeatHandler.removeCallbacksAndMessages(null);
                }
                return false;
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPickerDialog.this.dismissDialog();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, Set only closes the dialog.
                if (NumberPickerDialog.this.listener != null) {
                    NumberPickerDialog.this.listener.onNumberSet(NumberPickerDialog.this.currentValue);
                }
                NumberPickerDialog.this.dismissDialog();
            }
        });
    }

    public void setOnNumberSetListener(OnNumberSetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.v7_alert_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before the listeners and texts are set up, so this order
        // matters.
        View root = inflater.inflate(R.layout.dialog_set_number, null);
        bindViews(root);
        setupDefaults();
        setupListeners();
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_material_background_light);
        // Requested here, before DialogFragment sets the window content, because requestFeature
        // fails after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Clears the queue before the view goes away, so no pending tick writes to numberText
        // afterwards.
        this.repeatHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * For example, setValues(title, unit, 1, 50, 10) opens at 10, and holding minus runs down to 1
     * and stays there.
     */
    public void setValues(String title, String unit, int minValue, int maxValue, int defaultValue) {
        this.title = title;
        this.unit = unit;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.currentValue = defaultValue;
    }

    public interface OnNumberSetListener {
        /**
         * Receives the value shown when Set was pressed.
         */
        void onNumberSet(int value);
    }
}
