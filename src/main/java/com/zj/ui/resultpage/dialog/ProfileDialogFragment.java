/*
 * Dialog that asks for gender and birth date. It reports Save, Cancel or Previous to a
 * ProfileListener and logs each click to two analytics helpers. configure has to run before the
 * dialog is built, because onCreateDialog reads the gender and date it stores to set up the views.
 * The gender field changes on each tap, while the date is read from the picker only when Save is
 * pressed. Each button dismisses the dialog after calling the listener, and every listener call is
 * skipped when no listener is set.
 */
package com.zj.ui.resultpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zj.ui.resultpage.R;
import com.zj.ui.resultpage.util.AnalyticsLogger;
import com.zj.ui.resultpage.util.DatePickerStyler;
import com.zj.ui.resultpage.util.Tracker;

import java.util.Calendar;

public class ProfileDialogFragment extends DialogFragment {
    private Activity activity;
    /**
     * A value of 0 means no birth date is set, and the picker then opens on 1 January 1990.
     */
    private long birthDateMillis;
    private DatePicker datePicker;
    /**
     * Codes used here: 1 for male, 2 for female, 0 for unset, which is turned into 2 when the
     * views are set up.
     */
    private int gender;
    private TextView femaleView;
    private TextView maleView;
    /**
     * May be null, and every callback is guarded against that.
     */
    ProfileListener listener;

    public interface ProfileListener {
        void onCancel2();
        void onPrevious();
        void onSave(int gender, long birthDateMillis);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.activity = getActivity();
        View contentView = LayoutInflater.from(this.activity).inflate(com.zj.ui.resultpage.R.layout.rp_dialog_profile, null);
        // Views have to be bound before setupViews, because it configures the picker and the
        // gender labels.
        bindViews(contentView);
        setupOptional();
        setupViews();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.rp_profile_dialog_theme);
        builder.setView(contentView);
        builder.setPositiveButton(com.zj.ui.resultpage.R.string.rp_save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Tracker.logEvent(ProfileDialogFragment.this.activity, "性别出生年月输入对话框", "点击SAVE", "");
                AnalyticsLogger.getInstance().logEvent("性别出生年月输入对话框-点击SAVE");
                // Logging and dismissal happen even without a listener; only the save callback is
                // skipped.
                if (ProfileDialogFragment.this.listener != null) {
                    // MONTH is zero-based. The time fields are zeroed, so the saved value is local
                    // midnight of the picked day.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, ProfileDialogFragment.this.datePicker.getYear());
                    c.set(Calendar.MONTH, ProfileDialogFragment.this.datePicker.getMonth());
                    c.set(Calendar.DAY_OF_MONTH, ProfileDialogFragment.this.datePicker.getDayOfMonth());
                    c.set(Calendar.HOUR_OF_DAY, 0);
                    c.set(Calendar.MINUTE, 0);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    // Example: picking 5 March 1992 sends that day's local midnight in millis,
                    // together with the current gender code.
                    ProfileDialogFragment.this.listener.onSave(ProfileDialogFragment.this.gender, c.getTimeInMillis());
                }
                ProfileDialogFragment.this.dismissSafely();
            }
        });
        builder.setNegativeButton(com.zj.ui.resultpage.R.string.rp_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Tracker.logEvent(ProfileDialogFragment.this.activity, "性别出生年月输入对话框", "点击CANCEL", "");
                AnalyticsLogger.getInstance().logEvent("性别出生年月输入对话框-点击CANCEL");
                if (ProfileDialogFragment.this.listener != null) {
                    ProfileDialogFragment.this.listener.onCancel2();
                }
                // The cancel button reports onCancel2 directly, not through onCancel.
                ProfileDialogFragment.this.dismissSafely();
            }
        });
        builder.setNeutralButton(com.zj.ui.resultpage.R.string.rp_previous, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Tracker.logEvent(ProfileDialogFragment.this.activity, "性别出生年月输入对话框", "点击PREVIOUS", "");
                AnalyticsLogger.getInstance().logEvent("性别出生年月输入对话框-点击PREVIOUS");
                if (ProfileDialogFragment.this.listener != null) {
                    ProfileDialogFragment.this.listener.onPrevious();
                }
                ProfileDialogFragment.this.dismissSafely();
            }
        });
        return builder.create();
    }

    /**
     * Handles cancelling that does not come from a button, such as back press or an outside tap,
     * and reports it as onCancel2.
     */
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.listener != null) {
            this.listener.onCancel2();
        }
    }

    private void bindViews(View contentView) {
        this.datePicker = (DatePicker) contentView.findViewById(com.zj.ui.resultpage.R.id.date_pick);
        this.maleView = (TextView) contentView.findViewById(com.zj.ui.resultpage.R.id.gender_male);
        this.femaleView = (TextView) contentView.findViewById(com.zj.ui.resultpage.R.id.gender_female);
    }

    /**
     * Has to be called before the dialog is shown, since onCreateDialog reads these fields.
     */
    public void configure(int gender, long birthDay, ProfileListener listener) {
        this.gender = gender;
        this.birthDateMillis = birthDay;
        this.listener = listener;
    }

    private void setupViews() {
        setupDatePicker();
        setupGenderClicks();
    }

    private void setupDatePicker() {
        // Stops the picker's own saved state from overwriting the date that init sets below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.datePicker.setSaveFromParentEnabled(false);
        }
        // Builds the default date of 1 January 1990 at local midnight.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 1990);
        c.set(Calendar.MONTH, Calendar.JANUARY);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A stored value other than 0 replaces the default, e.g. birthDateMillis 0 leaves the
        // picker on year 1990, month 0 (January), day 1.
        c.setTimeInMillis(this.birthDateMillis == 0 ? c.getTimeInMillis() : this.birthDateMillis);
        // The change listener does nothing, because the chosen date is read from the picker only
        // when Save is pressed.
        this.datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }
        });
        // Styling runs after init so that it applies to the picker once its date is set.
        DatePickerStyler.applyTheme(this.activity, this.datePicker);
        DatePickerStyler.applyStyle(this.datePicker);
    }

    private void setupGenderClicks() {
        this.maleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Tracker.logEvent(ProfileDialogFragment.this.activity, "性别出生年月输入对话框", "点击性别", "MALE");
                AnalyticsLogger.getInstance().logEvent("性别出生年月输入对话框-点击性别-MALE");
                ProfileDialogFragment.this.gender = 1;
                ProfileDialogFragment.this.updateGenderSelection();
            }
        });
        this.femaleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Tracker.logEvent(ProfileDialogFragment.this.activity, "性别出生年月输入对话框", "点击性别", "FEMALE");
                AnalyticsLogger.getInstance().logEvent("性别出生年月输入对话框-点击性别-FEMALE");
                ProfileDialogFragment.this.gender = 2;
                ProfileDialogFragment.this.updateGenderSelection();
            }
        });
        // An unset gender is shown as female, so it is stored as female too.
        if (this.gender == 0) {
            this.gender = 2;
        }
        // Draws the starting selection from the configured gender, or from female when it was
        // unset.
        updateGenderSelection();
    }

    private void updateGenderSelection() {
        // Only code 1 highlights male; 2 and any other value highlight female.
        if (this.gender == 1) {
            this.maleView.setTextColor(this.activity.getResources().getColor(com.zj.ui.resultpage.R.color.rp_text_color));
            this.maleView.setBackgroundResource(com.zj.ui.resultpage.R.drawable.rp_bg_unit_selected);
            // The label that is not selected is shown in a fixed grey with the unselected
            // background.
            this.femaleView.setTextColor(Color.parseColor("#979797"));
            this.femaleView.setBackgroundResource(com.zj.ui.resultpage.R.drawable.rp_bg_unit_un_selected);
            return;
        }
        this.femaleView.setTextColor(this.activity.getResources().getColor(com.zj.ui.resultpage.R.color.rp_text_color));
        this.femaleView.setBackgroundResource(com.zj.ui.resultpage.R.drawable.rp_bg_unit_selected);
        this.maleView.setTextColor(Color.parseColor("#979797"));
        this.maleView.setBackgroundResource(com.zj.ui.resultpage.R.drawable.rp_bg_unit_un_selected);
    }

    /**
     * Prints any exception from dismiss instead of letting it escape, so the button handlers
     * always finish.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupOptional() {
    }
}
