/*
 * Builds a themed alert dialog with a non-cycling wheel of start-day options and reports the
 * selected index when OK is pressed; Cancel only closes. The index starts at defaultDay and
 * follows the wheel. show displays the prebuilt dialog only when it is not already visible, then
 * tints the OK button.
 */
package sports.physical.fitness.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import androidx.appcompat.app.AlertDialog;

import sports.physical.fitness.R;

import uikit.core.common.dialog.DialogEvents;
import uikit.core.common.dialog.DialogHelper;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

public class StartDayPickerDialog {
    private AlertDialog dialog;
    /**
     * Holds the same reference as the constructor's listener, which the OK handler uses directly.
     */
    private OnStartDaySelectListener daySelector;
    private int startDay;

    public StartDayPickerDialog(final Activity activity, String[] dayOptions, int defaultDay, String s, final OnStartDaySelectListener listener) {
        this.daySelector = listener;
        // Set before setItems so that the wheel opens on this index.
        this.startDay = defaultDay;
        AlertDialog.Builder builder = new ThemedAlertBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_goal_start_day_picker, null);
        WheelView wheel = (WheelView) view.findViewById(R.id.wheelview_single);
        wheel.setItems(dayOptions, this.startDay);
        wheel.setTextColor(activity.getResources().getColor(R.color.md_black_87));
        wheel.setTextSize(20.0f);
        wheel.setCycleDisable(true);
        WheelView.DividerConfig divider = new WheelView.DividerConfig();
        divider.setRatio(0.1f);
        divider.setColor(activity.getResources().getColor(R.color.goal_color));
        divider.setAlpha(100);
        divider.setThick(DensityUtils.dpToPx(activity, 1.0f));
        wheel.setDividerConfig(divider);
        wheel.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // Stores the wheel index, not a day value taken from dayOptions.
                StartDayPickerDialog.this.startDay = index;
            }
        });
        DialogHelper styler = new DialogHelper(activity);
        styler.setListener(new DialogEvents.Listener() {
        });
        builder.setView(view);
        builder.setPositiveButton(R.string.ttslib_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener, OK only closes the dialog.
                if (listener != null) {
                    listener.onStartDaySelected(StartDayPickerDialog.this.startDay);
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

    public void show(Context context) {
        try {
            if (this.dialog != null && !this.dialog.isShowing()) {
                this.dialog.show();
                // The OK button exists only after show, so it is tinted here.
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.goal_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnStartDaySelectListener {
        /**
         * Receives the wheel index selected when OK was pressed.
         */
        void onStartDaySelected(int startDay);
    }
}
