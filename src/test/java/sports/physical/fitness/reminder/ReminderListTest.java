/*
 * Drives the reminder settings screen and the result page's reminder dialog through Robolectric's
 * dialogs, checking what is stored as JSON under the reminders preference. Each open builds a new
 * SettingReminderActivity, so a test reads saved state back as a restart would. pickTime and ok
 * press the positive button of the latest dialog and idle the looper so the resulting save has
 * run. Noon keeps local time at 12:xx, which decides the prompt's preselected hour.
 */
package sports.physical.fitness.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.ReminderDialog;
import sports.physical.fitness.setting.SettingReminderActivity;

/** The reminder list (settings) and the result page's reminder prompt. */
@RunWith(RobolectricTestRunner.class)
public class ReminderListTest {
  @Rule public Noon noon = new Noon();

  /**
   * Builds a new instance on each call, so its rows come from the stored preference rather than
   * from an earlier activity.
   */
  private static Activity open() {
    Activity a = Robolectric.buildActivity(SettingReminderActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return a;
  }

  private static ListView list(Activity a) {
    return a.findViewById(R.id.reminder_list);
  }

  /**
   * Sets the latest TimePickerDialog's time and confirms it; when adding a reminder, the next
   * dialog shown is the repeat-days list.
   */
  private static void pickTime(int hour, int minute) {
    TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
    picker.updateTime(hour, minute);
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void ok() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static JSONObject stored(Activity a, int i) throws Exception {
    // Parses the stored JSON array and returns entry i, the reminder at that list position.
    return new JSONArray(PrefsCache.getStringPref(a, "reminders", "")).getJSONObject(i);
  }

  @Test
  public void addEditSwitchDeleteKeptAcrossRestart() throws Exception {
    Activity a = open();
    a.findViewById(R.id.btn_add).performClick();
    pickTime(7, 5);
    // repeat days: untick Sunday, then OK
    AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
    // Index 0 of the repeat list is Sunday; clicking it unticks Sunday, so repeat[0] is stored as
    // false.
    repeat.getListView().performItemClick(null, 0, 0);
    ok();
    assertEquals(7, stored(a, 0).getInt("hour"));
    assertFalse(stored(a, 0).getJSONArray("repeat").getBoolean(0));

    // a new instance shows the saved reminder
    Activity b = open();
    ListView lv = list(b);
    // Footer rows are subtracted so that only reminder rows are counted.
    assertEquals(1, lv.getAdapter().getCount() - lv.getFooterViewsCount());
    // Builds row 0 straight from the adapter; clicks on its views act on the stored reminder.
    android.view.View row = lv.getAdapter().getView(0, null, lv);
    assertEquals("07:05", ((TextView) row.findViewById(R.id.select_time)).getText().toString());
    // With Sunday unticked, the day line lists Monday to Saturday.
    assertEquals("Mon, Tue, Wed, Thu, Fri, Sat", ((TextView) row.findViewById(R.id.select_day)).getText().toString());

    row.findViewById(R.id.select_time).performClick();
    pickTime(21, 30);
    // Turning the switch off saves as well, so the new 21:30 time and isSelected false are both
    // read back from storage.
    row.findViewById(R.id.isSelected).performClick();
    assertEquals(21, stored(b, 0).getInt("hour"));
    assertFalse(stored(b, 0).getBoolean("isSelected"));

    row.findViewById(R.id.btn_delete).performClick();
    // Delete asks for confirmation; after ok, a fresh instance shows no reminder rows.
    ok();
    ListView after = list(open());
    assertEquals(0, after.getAdapter().getCount() - after.getFooterViewsCount());
  }

  @Test
  public void cancelledRepeatEditIsNotSaved() throws Exception {
    Activity a = open();
    a.findViewById(R.id.btn_add).performClick();
    pickTime(7, 5);
    ok();
    ListView lv = list(a);
    android.view.View row = lv.getAdapter().getView(0, null, lv);
    // untick Sunday, then Cancel; the next save (the switch) keeps Sunday
    row.findViewById(R.id.repeat_layout).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
    repeat.getListView().performItemClick(null, 0, 0);
    // Cancel drops the unticked Sunday, and the switch click then saves the reminder, which shows
    // whether the drop reached storage.
    repeat.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    row.findViewById(R.id.isSelected).performClick();
    assertTrue(stored(a, 0).getJSONArray("repeat").getBoolean(0));
  }

  @Test
  public void resultPagePromptAddsTheChosenHourOnce() throws Exception {
    Activity a = open();
    boolean[] dismissed = {false};
    // notifyDismiss shows the prompt and calls the callback when it closes; the array lets the
    // lambda record that call.
    new ReminderDialog().notifyDismiss(a, d -> dismissed[0] = true);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView hours = dialog.findViewById(com.asthewind.yangqiworkout.R.id.tj);
    // 12:00 is preselected (it is 12:xx now); 20:00 (index 12) is added
    hours.performItemClick(null, 12, 12);
    dialog.findViewById(R.id.btn_done).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dismissed[0]);
    String saved = PrefsCache.getStringPref(a, "reminders", "");
    assertTrue(saved, saved.contains("\"hour\":12") && saved.contains("\"hour\":20"));
    // After a save, shouldShowReminder is false, so the prompt is not offered again.
    assertFalse(ReminderDialog.shouldShowReminder(a));
    int shown = ShadowDialog.getShownDialogs().size();
    // A second call, here with a null callback, shows no dialog: the count of shown dialogs stays
    // the same.
    new ReminderDialog().notifyDismiss(a, null);
    assertEquals(shown, ShadowDialog.getShownDialogs().size());
  }
}
