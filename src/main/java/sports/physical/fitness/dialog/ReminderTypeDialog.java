/*
 * Debug dialog with two checkboxes that read and write the isTimerRunning and isRestEnabled flags
 * on the SessionCache instance; each change is written the moment a box is toggled, with no
 * confirm step.
 */
package sports.physical.fitness.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sports.physical.fitness.R;
import sports.physical.fitness.data.SessionCache;

public class ReminderTypeDialog {
    private Context context;
    private androidx.appcompat.app.AlertDialog dialog;

    public ReminderTypeDialog(final Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_reminder_type_debug, null);
        CheckBox alarm = (CheckBox)v.findViewById(R.id.cb_alarm);
        CheckBox job = (CheckBox)v.findViewById(R.id.cb_job);
        // The starting states are set before the listeners are attached, so filling in the boxes
        // does not write back to SessionCache.
        alarm.setChecked(SessionCache.getInstance(context).isTimerRunning);
        job.setChecked(SessionCache.getInstance(context).isRestEnabled);

        alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each callback fetches the instance again through getInstance rather than holding
                // a reference.
                SessionCache.getInstance(context).isTimerRunning = isChecked;
            }
        });
        job.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionCache.getInstance(context).isRestEnabled = isChecked;
            }
        });
        androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(this.context);
        builder.setView(v);
        // Built once in the constructor; show() only displays it.
        this.dialog = builder.create();
    }

    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }

    }
}
