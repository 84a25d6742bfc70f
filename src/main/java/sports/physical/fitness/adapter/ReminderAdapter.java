/*
 * Shows and edits a list of reminder alarms. Each row shows the time as HH:MM, an on/off switch
 * and the chosen repeat days. Tapping the switch, the time, the repeat area or the delete button
 * changes the ReminderAlarm in place or removes it. Every change then goes through the same
 * sequence: saveReminders writes the whole list to prefs as JSON, notifyDataSetChanged redraws the
 * rows, and ReminderManager is asked to refresh with the context. Time changes and newly added
 * alarms are also re-sorted with WorkoutComparator.
 */
package sports.physical.fitness.adapter;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.ThemedAlertBuilder;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.model.ReminderAlarm;
import sports.physical.fitness.reminder.ReminderManager;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.WorkoutComparator;

public class ReminderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Time of the last accepted time-picker result. Because it starts at 0, the first pick always
     * passes.
     */
    private long lastPickMillis = 0;
    /**
     * Held by reference, so adds, removals and sorts here change the caller's list.
     */
    private ArrayList<ReminderAlarm> reminders;

    public ReminderAdapter(Context context, ArrayList<ReminderAlarm> reminders) {
        this.context = context;
        this.reminders = reminders;
    }

    /**
     * OK removes the alarm from the list, then saves, redraws and refreshes ReminderManager.
     * Cancel only closes the dialog.
     */
    private void showDeleteDialog(final ReminderAlarm reminderAlarm) {
        AlertDialog.Builder builder = new ThemedAlertBuilder(this.context);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.delete_tip);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                ReminderAdapter.this.reminders.remove(reminderAlarm);
                ReminderAdapter.this.saveReminders();
                ReminderAdapter.this.notifyDataSetChanged();
                ReminderManager.getInstance().refreshReminders(ReminderAdapter.this.context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void showTimePicker(TextView textView, final ReminderAlarm reminderAlarm) {
        // The reminder's hour and minute are set, and seconds are zeroed.
        // If setting them fails, the error is logged and the picker opens with whatever time the
        // calendar holds.
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, reminderAlarm.hour);
            calendar.set(Calendar.MINUTE, reminderAlarm.minute);
            calendar.set(Calendar.SECOND, 0);
        } catch (Exception e) {
            EventLogger2.logErrorEvent(this.context, "SettingActivity-5", e, false);
            e.printStackTrace();
        }
        // Opens in 24-hour mode at the calendar's hour and minute.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                // Drops results that arrive within 1000 ms of the last accepted one. For example,
                // a pick at t=5000 is taken, one at t=5400 is ignored, and one at t=6000 is taken.
                if (System.currentTimeMillis() - lastPickMillis >= 1000) {
                    lastPickMillis = System.currentTimeMillis();
                    reminderAlarm.hour = hourOfDay;
                    reminderAlarm.minute = minute;
                    saveReminders();
                    // The new time can move the alarm, so the list is re-sorted before the redraw.
                    Collections.sort(reminders, new WorkoutComparator());
                    notifyDataSetChanged();
                    ReminderManager.getInstance().refreshReminders(context);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        timePickerDialog.show();
    }

    /**
     * A null list counts as empty instead of failing.
     */
    public int getCount() {
        ArrayList<ReminderAlarm> items = this.reminders;
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return this.reminders.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Reuses the passed row view but looks up its children on every call. All four click handlers
     * are replaced on each bind, so they act on this position's alarm.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.reminder_item, null);
        }
        final TextView timeText = (TextView) view.findViewById(R.id.select_time);
        final SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.isSelected);
        TextView daysText = (TextView) view.findViewById(R.id.select_day);
        View repeatLayout = view.findViewById(R.id.repeat_layout);
        ImageView deleteButton = (ImageView) view.findViewById(R.id.btn_delete);
        final ReminderAlarm reminderAlarm = this.reminders.get(position);
        StringBuilder sb = new StringBuilder();
        // Pads each part to two digits: hour 7 and minute 5 give "07:05", and hour 14 and minute
        // 30 give "14:30".
        if (reminderAlarm.hour > 9) {
            sb.append(reminderAlarm.hour);
        } else {
            sb.append("0");
            sb.append(reminderAlarm.hour);
        }
        sb.append(":");
        if (reminderAlarm.minute > 9) {
            sb.append(reminderAlarm.minute);
        } else {
            sb.append("0");
            sb.append(reminderAlarm.minute);
        }
        timeText.setText(sb.toString());
        switchCompat.setChecked(reminderAlarm.enabled);
        String daysLabel = "";
        // repeatDays indexes R.array.week_simple, so that array needs at least as many entries as
        // repeatDays. Each set day appends its short name followed by ", ", so days 1 and 3 give
        // "<day1>, <day3>, ".
        for (int day = 0; day < reminderAlarm.repeatDays.length; day++) {
            if (reminderAlarm.repeatDays[day]) {
                StringBuilder builder = new StringBuilder();
                builder.append(daysLabel);
                builder.append(this.context.getResources().getStringArray(R.array.week_simple)[day]);
                daysLabel = builder.toString() + ", ";
            }
        }
        // Trims the trailing ", ". With no day set the label stays empty and nothing is cut.
        if (daysLabel.length() > 0) {
            daysLabel = daysLabel.substring(0, daysLabel.length() - 2);
        }
        daysText.setText(daysLabel);
        // Flips the alarm's enabled flag, saves, and redraws, so the switch is finally rebound
        // from the flag.
        switchCompat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SwitchCompat switchView = switchCompat;
                switchView.setChecked(true ^ switchView.isChecked());
                reminderAlarm.enabled = true ^ reminderAlarm.enabled;
                saveReminders();
                notifyDataSetChanged();
                ReminderManager.getInstance().refreshReminders(context);
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTimePicker(timeText, reminderAlarm);
            }
        });
        repeatLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showRepeatDialog(reminderAlarm, false);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDeleteDialog(reminderAlarm);
            }
        });
        return view;
    }

    /**
     * Serializes every alarm with toJson into one JSON array and stores it under "reminders",
     * replacing the previous value. The first save also sets has_set_reminder_manually to true,
     * and later saves leave that flag alone.
     */
    public void saveReminders() {
        JSONArray array = new JSONArray();
        Iterator it = this.reminders.iterator();
        while (it.hasNext()) {
            array.put(((ReminderAlarm) it.next()).toJson());
        }
        PrefsCache.setStringPrefNotify(this.context, "reminders", array.toString());
        if (!PrefsCache.getBooleanPref(this.context, "has_set_reminder_manually", false)) {
            PrefsCache.setBooleanPref(this.context, "has_set_reminder_manually", true);
        }
    }

    /**
     * When addNew is true, the alarm is appended and the list sorted only if OK is pressed. When
     * it is false, the alarm is already listed and only its days change.
     */
    public void showRepeatDialog(final ReminderAlarm reminderAlarm, final boolean addNew) {
        AlertDialog.Builder builder = new ThemedAlertBuilder(this.context);
        builder.setTitle(R.string.repeat_title_text);
        // The dialog's checkboxes start from the alarm's current days.
        final boolean[] checkedDays = reminderAlarm.repeatDays.clone();
        builder.setMultiChoiceItems(R.array.week, checkedDays, new DialogInterface.OnMultiChoiceClickListener() {

            // Checkbox changes go into a working copy and reach repeatDays only on OK. Cancel only
            // dismisses the dialog and saves nothing.
            public void onClick(DialogInterface dialogInterface, int which, boolean checked) {
                checkedDays[which] = checked;
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                // Copies the working days back into the alarm's own array instead of replacing it,
                // so anything else holding that array sees the change.
                System.arraycopy(checkedDays, 0, reminderAlarm.repeatDays, 0, checkedDays.length);
                if (addNew) {
                    reminders.add(reminderAlarm);
                    Collections.sort(reminders, new WorkoutComparator());
                }
                saveReminders();
                // Logs an analytics event each time repeat days are confirmed, whether the alarm
                // is new or existing.
                EventLogger2.logSimpleEvent(context, "提醒", "提醒设置数");
                notifyDataSetChanged();
                ReminderManager.getInstance().refreshReminders(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
