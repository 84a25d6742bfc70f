/*
 * Shows the reminders stored as a JSON array under the "reminders" preference, sorted, in a list
 * with a footer and an empty view, and lets the user add a new reminder. The add button builds an
 * enabled alarm that repeats on all seven days and opens a time picker. The picked time then goes
 * to the adapter's repeat dialog. The JSON read at the last load is kept as a snapshot, and
 * onDestroy compares it with the stored value to record whether the user changed reminders.
 * Between onAttach and onDetach the fragment is subscribed on EventBus, and a successful account
 * sync reloads the list.
 */
package sports.physical.fitness.frag;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.adapter.ReminderAdapter;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.AccountEvent;
import sports.physical.fitness.model.ReminderAlarm;
import sports.physical.fitness.reminder.ReminderManager;
import sports.physical.fitness.reminder.ReminderNotifier;
import sports.physical.fitness.utils.WorkoutComparator;

public class ReminderFragment extends AdFragment {

    private ListView reminderList;
    private ReminderAdapter reminderAdapter;
    private ArrayList<ReminderAlarm> reminders = null;
    private View emptyView;
    private FloatingActionButton addButton;
    /**
     * Stored reminders JSON as read by the most recent initReminderList call; onDestroy compares
     * the current preference with it, so a sync-triggered reload also moves this baseline.
     */
    private String lastRemindersJson;
    /**
     * Alarm being created from the add button; it is handed to the time picker, which fills in
     * hour and minute.
     */
    private ReminderAlarm pendingReminder;
    private Toolbar toolbar;

    private void bindViews(View v) {
        addButton = (FloatingActionButton) v.findViewById(R.id.btn_add);
        reminderList = (ListView) v.findViewById(R.id.reminder_list);
        emptyView = v.findViewById(R.id.reminder_list_empty_view);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
    }

    private void initReminderList() {
        // The top margin equal to the status bar height is applied only on Lollipop or later and
        // only inside MainActivity, keeping the toolbar below the status bar there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() instanceof MainActivity) {
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(params);
        }
        lastRemindersJson = PrefsCache.getStringPref(getActivity(), "reminders", "");
        reminders = new ArrayList<ReminderAlarm>();
        // The default empty string and any value without a bracket give an empty list. If parsing
        // fails part way, the entries added before the failure stay in the list.
        if (lastRemindersJson.contains("[")) {
            try {
                JSONArray array = new JSONArray(lastRemindersJson);
                for (int i = 0; i < array.length(); i++) {
                    reminders.add(new ReminderAlarm(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(reminders, new WorkoutComparator());
        reminderAdapter = new ReminderAdapter(getActivity(), reminders);
        // This method runs again after a sync, so the footer is added only while the list has
        // none; otherwise each reload would add another footer.
        if (reminderList.getFooterViewsCount() == 0) {
            View footView = LayoutInflater.from(getActivity()).inflate(R.layout.reminder_list_footer, null);
            reminderList.addFooterView(footView);
        }
        reminderList.setAdapter(reminderAdapter);
        reminderList.setEmptyView(emptyView);

        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new reminder starts enabled with all seven repeat days set, and the user can
                // narrow the days in the repeat dialog.
                pendingReminder = new ReminderAlarm();
                pendingReminder.repeatDays[0] = true;
                pendingReminder.repeatDays[1] = true;
                pendingReminder.repeatDays[2] = true;
                pendingReminder.repeatDays[3] = true;
                pendingReminder.repeatDays[4] = true;
                pendingReminder.repeatDays[5] = true;
                pendingReminder.repeatDays[6] = true;
                pendingReminder.enabled = true;
                showTimePicker(pendingReminder);
            }
        });
    }

    public static ReminderFragment newInstance() {
        return new ReminderFragment();
    }

    // Time of the last accepted pick; repeated callbacks within one second are ignored
    private long lastPickTime = 0;

    /**
     * Does nothing when the fragment is not attached, because the dialog needs getActivity() as
     * its context.
     */
    private void showTimePicker(final ReminderAlarm alarm) {
        if (!isAdded()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // Opens at the current hour and minute in 24-hour mode.
        TimePickerDialog dialog =
                new TimePickerDialog(
                        getActivity(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int minute) {
                                // Because lastPickTime starts at 0, the first pick always passes.
                                // A second callback 400 ms after an accepted one gives 400 < 1000
                                // and returns.
                                if (System.currentTimeMillis() - lastPickTime < 1000) {
                                    return;
                                }
                                lastPickTime = System.currentTimeMillis();
                                alarm.hour = hour;
                                alarm.minute = minute;
                                // The alarm's time is set before the repeat dialog takes over the
                                // rest of the setup.
                                reminderAdapter.showRepeatDialog(alarm, true);
                            }
                        },
                        now.get(Calendar.HOUR_OF_DAY),
                        now.get(Calendar.MINUTE),
                        true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {}
        });
        dialog.show();
    }

    @Override
    public void onAttach(Context activity) {
        // Registration here pairs with unregister in onDetach, so events arrive only while
        // attached.
        EventBus.getDefault().register(this);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_reminder, null);
        bindViews(v);
        initReminderList();
        // Opening this screen clears the main reminder notification.
        new ReminderNotifier(getActivity()).cancelMainNotification();
        loadAd(getActivity(), v);
        return v;
    }

    @Override
    public void onDestroy() {
        try {
            // Reminders are updated first, then the stored JSON is compared with the snapshot.
            // the reminders count as set by hand only when they differ, and any exception is logged so
            // super.onDestroy() still runs.
            ReminderManager.getInstance().refreshReminders(getActivity());
            String reminderJson = PrefsCache.getStringPref(getActivity(), "reminders", "");
            if (!TextUtils.equals(reminderJson, this.lastRemindersJson)) {
                PrefsCache.setBooleanPref(getActivity(), "has_set_reminder_manually", true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected String getPageName() {
        return "\u63d0\u9192\u8bbe\u7f6e\u754c\u9762";
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent status) {
        // Only SYNC_SUCCESS reloads the list from preferences, since a sync may have rewritten the
        // stored reminders. A reload failure is logged rather than thrown on the main thread.
        if (status.status == AccountEvent.AccountStatus.SYNC_SUCCESS) {
            try {
                initReminderList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
