/*
 * Shows a titleless dialog fragment with a date picker and reports the chosen day as epoch
 * milliseconds at local midnight. The picker starts at a caller-supplied time, or at the current
 * time when none is set. Callers must set the initial time and the listener before the view is
 * built, because initViews reads both at that point. onAttach stores the activity that styling
 * needs later. Cancel only dismisses; Set passes the result to the listener, if there is one, and
 * then dismisses.
 */
package sports.physical.fitness.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

import androidx.fragment.app.DialogFragment;

import sports.physical.fitness.R;
import sports.physical.fitness.utils.ActivityStyleUtils;

public class DatePickerDialog extends DialogFragment {
    /**
     * Set in onAttach and read in initViews for styling; the subclass uses it as well.
     */
    protected Activity activity;
    protected DatePicker datePicker;
    /**
     * Zero means no initial time was given, and initViews then falls back to the current time.
     */
    private long initialMillis;
    private OnDateSetListener listener;

    /**
     * Any exception from dismiss is printed and swallowed, so a button press cannot propagate it.
     */
    private void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same theme resource that ThemedAlertBuilder applies to the package's alert
        // dialogs.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.v7_alert_dialog_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.date_picker, null);
        initViews(layoutView);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.dialog_material_background_light);
        // requestFeature only works before the window content is set, and DialogFragment sets that
        // content after onCreateView returns, so this call belongs here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return layoutView;
    }

    protected void initViews(View view) {
        this.datePicker = (DatePicker) view.findViewById(R.id.date_pick);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        Button setButton = (Button) view.findViewById(R.id.btn_set);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Without this, the picker's own saved state would be restored over the date that init
            // sets below.
            this.datePicker.setSaveFromParentEnabled(false);
        }
        Calendar calendar = Calendar.getInstance();
        // For example, initialMillis 0 seeds the picker with now, and any other value seeds it
        // with that instant in the default time zone.
        if (this.initialMillis == 0) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTimeInMillis(this.initialMillis);
        }
        // MONTH is zero-based in both Calendar and DatePicker, so it passes through unchanged.
        this.datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            // The change callback does nothing; the date is read from the picker only when Set is
            // pressed.
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActivityStyleUtils.applyStyle(this.activity, this.datePicker);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.this.dismissDialog();
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, Set just closes the dialog and reports nothing.
                if (DatePickerDialog.this.listener != null) {
                    // Report the picked day at local midnight
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.getInstance starts at the current moment; year, month and day are
                    // then overwritten with the picker's values, and the month stays zero-based as
                    // it came from the picker.
                    calendar.set(Calendar.YEAR, DatePickerDialog.this.datePicker.getYear());
                    calendar.set(Calendar.MONTH, DatePickerDialog.this.datePicker.getMonth());
                    calendar.set(Calendar.DAY_OF_MONTH, DatePickerDialog.this.datePicker.getDayOfMonth());
                    // The time fields are zeroed so the result carries no time of day.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    // The value passed is local midnight of the chosen day, so two picks of the
                    // same day always give equal millis.
                    DatePickerDialog.this.listener.onDateSet(calendar.getTimeInMillis());
                }
                DatePickerDialog.this.dismissDialog();
            }
        });
    }

    /**
     * Must be called before the view is created, since initViews reads this value only once.
     */
    public void setInitialMillis(long initialMillis) {
        this.initialMillis = initialMillis;
    }

    /**
     * May be null, in which case Set only dismisses.
     */
    public void setOnDateSetListener(OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the chosen day at local midnight, in epoch milliseconds.
     */
    public interface OnDateSetListener {
        void onDateSet(long dateMillis);
    }
}
