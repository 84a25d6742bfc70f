/*
 * Shows a reminder chooser listing each whole hour from 8 to 23, then midnight, then a final
 * no-reminder entry. The hour matching DateFormatUtils.getTimeOfDayBucket is preselected. Tapping
 * an hour toggles it, and the last entry stays checked only while no hour is; tapping the last
 * entry unchecks everything else. Done walks the list: each checked hour becomes a reminder, and a
 * checked last entry clears reminders, with analytics events logged along the way. Any dismissal
 * reinitialises reminders and then calls the caller's listener. notifyDismiss shows the dialog
 * only while neither of two preference flags is set, and sets one of them first.
 */
package sports.physical.fitness.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import com.zj.ui.resultpage.util.AnalyticsLogger;
import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.R;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.model.ClockTime;
import sports.physical.fitness.reminder.ReminderManager;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.widget.list.ListAdapter;
import sports.physical.fitness.widget.list.ViewHolder;

public class ReminderDialog {
    /**
     * buildItems fixes the order: 16 hour entries at indices 0 to 15, midnight at 16 and the
     * no-reminder entry at 17.
     */
    private List<ClockTime> reminderItems = new ArrayList<>();
    /**
     * The number of checked hour entries; it starts at 1 to count the preselected hour.
     */
    private int checkedCount = 1;

    /**
     * Used only for the last entry; after it runs, only exceptIndex can still be checked, so the
     * count resets to 0.
     */
    private void uncheckOthers(int exceptIndex) {
        for (int i = 0; i < this.reminderItems.size(); i++) {
            ClockTime item = this.reminderItems.get(i);
            if (i != exceptIndex) {
                if (item.enabled) {
                    item.enabled = false;
                }
            }
        }
        this.checkedCount = 0;
    }

    // Hours 8..23, then midnight, then the trailing "no reminder" entry
    private void buildItems() {
        // The bucket is compared with the hour values, so a bucket of 0 checks the midnight entry
        // and 8 to 23 check the matching hour.
        int timeOfDayBucket = DateFormatUtils.getTimeOfDayBucket();
        for (int i = 8; i <= 23; i++) {
            boolean checked;
            if (i == timeOfDayBucket) {
                checked = true;
            } else {
                checked = false;
            }
            ClockTime clockTime = new ClockTime(i, 0, checked);
            this.reminderItems.add(clockTime);
        }
        ClockTime midnightItem = new ClockTime(0, 0, timeOfDayBucket == 0);
        this.reminderItems.add(midnightItem);
        // Appended last; bindView replaces its label, and the click and Done handlers find it by
        // being last.
        ClockTime clockTime2 = new ClockTime();
        this.reminderItems.add(clockTime2);
    }

    public static boolean shouldShowReminder(Context context) {
        // True only when neither the manual-set flag nor the already-shown flag is stored.
        return (PrefsCache.getBooleanPref(context, "has_set_reminder_manually", false) || PrefsCache.getBooleanPref(context, "has_show_reminder_dialog", false)) ? false : true;
    }

    public void show(final Context context, final DialogInterface.OnDismissListener onDismissListener) {
        // Call once per instance, because buildItems appends to the list without clearing it
        // first.
        buildItems();
        final AlertDialog.Builder builder = new ThemedAlertBuilder(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_reminder, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        final ListView listView = (ListView) contentView.findViewById(com.asthewind.yangqiworkout.R.id.tj);
        Button doneButton = (Button) contentView.findViewById(R.id.btn_done);
        final TextView titleView = (TextView) contentView.findViewById(com.pridelor.common.R.id.tv_title);
        // Center the title vertically once it is known to fit on a single line
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 200 ms delay allows layout to happen first; before layout, getLineCount
                // returns 0 and the title would not be centred.
                if (titleView != null && titleView.getLineCount() == 1) {
                    try {
                        ((LinearLayout) titleView.getParent()).setGravity(Gravity.CENTER_VERTICAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 200);
        final ListAdapter<ClockTime> adapter = new ListAdapter<ClockTime>(context, this.reminderItems, R.layout.item_alert_reminder) {
            @Override
            public void bindView(ViewHolder holder, ClockTime item, int position) {
                ((CheckBox) holder.findView(R.id.rb)).setChecked(item.enabled);
                // Every position except the last shows a formatted time; the last shows the
                // no-reminder string.
                if (position != ReminderDialog.this.reminderItems.size() - 1) {
                    holder.setText(R.id.tv_time, item.getDisplayText(context, false));
                } else {
                    holder.setText(R.id.tv_time, context.getString(R.string.btn_reminder_alert));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // For example, with 8 preselected (count 1), tapping 9 makes the count 2 and
                // unchecks the last entry; unchecking both 8 and 9 brings the count to 0 and
                // checks the last entry again.
                boolean noneChecked = true;
                ClockTime clockTime = ReminderDialog.this.reminderItems.get(position);
                if (clockTime != null) {
                    int lastIndex = ReminderDialog.this.reminderItems.size() - 1;
                    if (position == lastIndex) {
                        // Tapping the last entry always checks it and never unchecks it.
                        clockTime.enabled = true;
                        ReminderDialog.this.uncheckOthers(position);
                    } else {
                        clockTime.enabled = !clockTime.enabled;
                        if (clockTime.enabled) {
                            ReminderDialog.this.checkedCount = ReminderDialog.this.checkedCount + 1;
                        } else {
                            ReminderDialog.this.checkedCount = ReminderDialog.this.checkedCount - 1;
                        }
                        // The "no reminder" entry is checked only while no hour is checked
                        ClockTime cancelItem = ReminderDialog.this.reminderItems.get(ReminderDialog.this.reminderItems.size() - 1);
                        if (ReminderDialog.this.checkedCount > 0) {
                            noneChecked = false;
                        }
                        cancelItem.enabled = noneChecked;
                    }
                    // Refreshes every checkbox, since a single tap can change two or more entries.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every entry is examined, so each checked hour becomes its own reminder.
                int i = 0;
                while (i < ReminderDialog.this.reminderItems.size()) {
                    if (ReminderDialog.this.reminderItems.get(i).enabled) {
                        EventLogger2.logEventWithParams(context, "提醒", "提醒设置数", "");
                        ActionTracker.trackClick(context, "设置提醒");
                        if (i == ReminderDialog.this.reminderItems.size() - 1) {
                            EventLogger2.logEventWithParams(context, "结果页", "提醒弹窗", "点击不再提醒");
                            ActionTracker.trackClick(context, "结果页-提醒弹窗-点击不再提醒");
                            AnalyticsLogger.getInstance().logEvent("结果页-提醒弹窗-点击不再提醒");
                            ReminderManager.getInstance().clearReminders(context);
                        } else {
                            // The formatted text from getDisplayText(context, true) is what
                            // addReminder receives.
                            String timeText = ReminderDialog.this.reminderItems.get(i).getDisplayText(context, true);
                            // Existing reminders are cleared only on the first manual set; the
                            // flag then stops later hours in this same loop from clearing the ones
                            // just added.
                            if (!PrefsCache.getBooleanPref(context, "has_set_reminder_manually", false)) {
                                ReminderManager.getInstance().clearReminders(context);
                                PrefsCache.setBooleanPref(context, "has_set_reminder_manually", true);
                            }
                            ReminderManager.getInstance().addReminder(context, timeText);
                            EventLogger2.logEventWithParams(context, "结果页", "提醒弹窗", "点击" + timeText);
                            ActionTracker.trackClick(context, "结果页-提醒弹窗-点击" + timeText);
                            AnalyticsLogger.getInstance().logEvent("结果页-提醒弹窗-点击" + timeText);
                        }
                    }
                    i++;
                }
                // Dismissing here triggers the dismiss listener below, which reinitialises
                // reminders.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This runs on every dismissal, including ones that do not come from Done.
                ReminderManager.initReminders(context);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(d);
                }
            }
        });
        // A failure while showing is printed, and the dialog is then never displayed.
        try {
            EventLogger2.logEventWithParams(context, "结果页", "弹出提醒弹窗", "");
            AnalyticsLogger.getInstance().logEvent("结果页-弹出提醒弹窗");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the dialog once, to a user who has set no reminder by hand; the listener runs on its dismissal. */
    public void notifyDismiss(Context context, DialogInterface.OnDismissListener onDismissListener) {
        if (shouldShowReminder(context)) {
            // The flag is stored before showing, so the dialog counts as shown even if showing
            // fails.
            PrefsCache.setBooleanPref(context, "has_show_reminder_dialog", true);
            show(context, onDismissListener);
        }
    }
}
