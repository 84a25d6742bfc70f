/*
 * Builds a themed alert dialog around a non-cycling wheel of day options. As the wheel turns, it
 * keeps the selected index and a singular-or-plural unit label in step. OK hands the current index
 * to the listener, and Cancel only closes. The dialog is built in the constructor and shown later
 * through show.
 */
package sports.physical.fitness.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import androidx.appcompat.app.AlertDialog;

import sports.physical.fitness.R;

import uikit.core.common.dialog.DialogEvents;
import uikit.core.common.dialog.DialogHelper;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

public class DayPickerDialog {
    private AlertDialog dialog;
    private TextView dayText;
    /**
     * The wheel index, which updateDayText also treats as a count when it picks the label.
     */
    private int selectedDay;

    public DayPickerDialog(final Activity activity, String[] dayOptions, int defaultDay, final OnDaySelectListener listener) {
        AlertDialog.Builder builder = new ThemedAlertBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_goal_day_picker, null);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        WheelView wheel = (WheelView) view.findViewById(R.id.wheelview_single);
        // defaultDay is the index of the option the wheel opens on.
        wheel.setItems(dayOptions, defaultDay);
        wheel.setTextColor(activity.getResources().getColor(R.color.md_black_87));
        wheel.setTextSize(24f);
        wheel.setCycleDisable(true);
        WheelView.DividerConfig divider = new WheelView.DividerConfig();
        divider.setRatio(0.1f);
        divider.setColor(activity.getResources().getColor(R.color.goal_color));
        divider.setAlpha(100);
        // The divider is 1 dp thick, converted to pixels for the current screen density.
        divider.setThick(DensityUtils.dpToPx(activity, 1.0f));
        wheel.setDividerConfig(divider);
        wheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                DayPickerDialog.this.selectedDay = index;
                DayPickerDialog.this.updateDayText(activity);
            }
        });
        // Set and labelled before the first scroll, so the label matches the opening selection
        // even if the wheel is never touched.
        this.selectedDay = defaultDay;
        updateDayText(activity);
        DialogHelper styler = new DialogHelper(activity);
        styler.setListener(new DialogEvents.Listener() {
        });
        builder.setView(view);
        builder.setPositiveButton(R.string.ttslib_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, OK only closes the dialog.
                if (listener != null) {
                    listener.onDaySelected(DayPickerDialog.this.selectedDay);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        this.dialog = builder.create();
    }

    // Switches the unit label between singular and plural
    private void updateDayText(Context context) {
        // For example, index 0 or 1 shows the singular string and index 2 or more shows the plural
        // one.
        if (this.selectedDay > 1) {
            this.dayText.setText(context.getString(R.string.days));
        } else {
            this.dayText.setText(context.getString(R.string.day));
        }
    }

    /**
     * Shows the dialog only when it is not already visible; any failure while showing is printed
     * rather than thrown.
     */
    public void show(Context context) {
        try {
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
                // The dialog's buttons exist only after show, so the OK button can be tinted only
                // once the dialog is showing.
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.goal_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnDaySelectListener {
        /**
         * Receives the wheel index that was selected when OK was pressed.
         */
        void onDaySelected(int day);
    }
}
