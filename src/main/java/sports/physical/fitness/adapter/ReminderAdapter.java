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

/**
 * List adapter for reminders. Every change (toggle, time, repeat days, delete) is written back
 * through saveReminders and then passed to ReminderManager to reschedule.
 */
public class ReminderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Time of the last accepted time pick. Picks within 1000 ms of it are ignored.
     */
    private long lastPickMillis = 0;
    private ArrayList<ReminderAlarm> reminders;

    public ReminderAdapter(Context context2, ArrayList<ReminderAlarm> arrayList) {
        this.context = context2;
        this.reminders = arrayList;
    }

    private void showDeleteDialog(final ReminderAlarm reminderAlarm) {
        AlertDialog.Builder builder = new ThemedAlertBuilder(this.context);
        builder.setTitle(R.string.tip);
        builder.setMessage(R.string.delete_tip);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                // The list is persisted before the view refreshes and before the reminders are
                // rescheduled.
                ReminderAdapter.this.reminders.remove(reminderAlarm);
                ReminderAdapter.this.saveReminders();
                ReminderAdapter.this.notifyDataSetChanged();
                ReminderManager.getInstance().refreshReminders(ReminderAdapter.this.context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    private void showTimePicker(TextView textView, final ReminderAlarm reminderAlarm) {
        // Field 11 is Calendar.HOUR_OF_DAY, 12 is MINUTE and 13 is SECOND, and seconds are zeroed.
        // If setting them fails, the error is logged and the picker opens with whatever time the
        // calendar holds.
        Calendar instance = Calendar.getInstance();
        try {
            instance.setTimeInMillis(System.currentTimeMillis());
            instance.set(11, reminderAlarm.hour);
            instance.set(12, reminderAlarm.minute);
            instance.set(13, 0);
        } catch (Exception e) {
            EventLogger2.logErrorEvent(this.context, "SettingActivity-5", e, false);
            e.printStackTrace();
        }
        // The dialog runs in 24-hour mode and starts at the reminder's stored time.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this.context, new TimePickerDialog.OnTimeSetListener() {

            public void onTimeSet(TimePicker timePicker, int i, int i2) {
                // Discards a second onTimeSet that arrives within a second of an accepted one.
                if (System.currentTimeMillis() - lastPickMillis >= 1000) {
                    lastPickMillis = System.currentTimeMillis();
                    reminderAlarm.hour = i;
                    reminderAlarm.minute = i2;
                    saveReminders();
                    // The list is re-sorted after a time change, so this reminder's position may
                    // move.
                    Collections.sort(reminders, new WorkoutComparator());
                    notifyDataSetChanged();
                    ReminderManager.getInstance().refreshReminders(context);
                }
            }
        }, instance.get(11), instance.get(12), true);
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        timePickerDialog.show();
    }

    public int getCount() {
        ArrayList<ReminderAlarm> arrayList = this.reminders;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public Object getItem(int i) {
        return this.reminders.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.reminder_item, null);
        }
        final TextView textView = (TextView) view.findViewById(R.id.select_time);
        final SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.isSelected);
        TextView textView2 = (TextView) view.findViewById(R.id.select_day);
        View findViewById = view.findViewById(R.id.repeat_layout);
        ImageView imageView = (ImageView) view.findViewById(R.id.btn_delete);
        final ReminderAlarm reminderAlarm = (ReminderAlarm) this.reminders.get(i);
        StringBuilder sb = new StringBuilder();
        String str = ":";
        // Hour and minute are zero-padded to two digits, e.g. 7 and 5 give "07:05".
        if (reminderAlarm.hour > 9) {
            sb.append((int) reminderAlarm.hour);
        } else {
            sb.append("0");
            sb.append((int) reminderAlarm.hour);
        }
        sb.append(str);
        if (reminderAlarm.minute > 9) {
            sb.append((int) reminderAlarm.minute);
        } else {
            sb.append("0");
            sb.append((int) reminderAlarm.minute);
        }
        textView.setText(sb.toString());
        switchCompat.setChecked(reminderAlarm.enabled);
        String str2 = "";
        // Each true entry in repeatDays takes the label at the same index of week_simple, so
        // repeatDays must not be longer than that array. Every label gets a trailing ", " and the
        // last two characters are trimmed. Two days give "A, B", and no days give an empty string.
        for (int i3 = 0; i3 < reminderAlarm.repeatDays.length; i3++) {
            if (reminderAlarm.repeatDays[i3]) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(str2);
                sb2.append(this.context.getResources().getStringArray(R.array.week_simple)[i3]);
                str2 = sb2.toString() + ", ";
            }
        }
        if (str2.length() > 0) {
            str2 = str2.substring(0, str2.length() - 2);
        }
        textView2.setText(str2);
        // The switch and enabled are flipped separately. After notifyDataSetChanged rebinds the
        // row, the switch shows enabled.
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
        // Listeners are reset on every bind because a recycled row may now show a different
        // reminder.
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTimePicker(textView, reminderAlarm);
            }
        });
        findViewById.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showRepeatDialog(reminderAlarm, false);
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDeleteDialog(reminderAlarm);
            }
        });
        return view;
    }

    /**
     * Stores the whole list as one JSON array under "reminders" and marks that a reminder was set
     * manually. This method never clears that flag.
     */
    public void saveReminders() {
        JSONArray jSONArray = new JSONArray();
        Iterator it = this.reminders.iterator();
        while (it.hasNext()) {
            jSONArray.put(((ReminderAlarm) it.next()).toJson());
        }
        PrefsCache.setStringPrefNotify(this.context, "reminders", jSONArray.toString());
        if (!PrefsCache.getBooleanPref(this.context, "has_set_reminder_manually", false)) {
            PrefsCache.setBooleanPref(this.context, "has_set_reminder_manually", true);
        }
    }

    /**
     * When addNew is true, the reminder joins the list and is sorted in only on OK. Cancel drops
     * it.
     */
    public void showRepeatDialog(final ReminderAlarm reminderAlarm, final boolean addNew) {
        AlertDialog.Builder builder = new ThemedAlertBuilder(this.context);
        builder.setTitle(R.string.repeat_title_text);
        final boolean[] checkedDays = reminderAlarm.repeatDays.clone();
        builder.setMultiChoiceItems(R.array.week, checkedDays, new DialogInterface.OnMultiChoiceClickListener() {

            // Checkbox changes go into a working copy and reach repeatDays only on OK. Cancel only
            // dismisses the dialog and saves nothing.
            public void onClick(DialogInterface dialogInterface, int i, boolean checked) {
                checkedDays[i] = checked;
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                System.arraycopy(checkedDays, 0, reminderAlarm.repeatDays, 0, checkedDays.length);
                if (addNew) {
                    reminders.add(reminderAlarm);
                    Collections.sort(reminders, new WorkoutComparator());
                }
                saveReminders();
                EventLogger2.logSimpleEvent(context, "提醒", "提醒设置数");
                notifyDataSetChanged();
                ReminderManager.getInstance().refreshReminders(context);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
