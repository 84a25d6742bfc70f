/*
 * Runs the Settings screens under Robolectric and checks that each settings row stores or applies
 * its value, or starts the expected screen. Every test builds its own activity: the Me tab of
 * MainActivity, SettingActivity, UnitActivity or DebugActivity. It taps rows through tap and
 * tapRow, answers dialogs with pickItem and pickNumber, and checks what was written through
 * PrefsCache, BaseChallenge and TtsManager. Rows that end the process run inside untilExit. The
 * last tests call BackupManager and UnitConverter directly.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.ixlavio.sport.quick.QuickUrls;
import com.pridelor.libbase.appbase.ui.web.BrowserActivity;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsSettings;
import java.security.Permission;
import java.util.Properties;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.BackupManager;
import sports.physical.fitness.utils.UnitConverter;

/** Settings (the Me tab and SettingActivity): each row does its job. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * The Robolectric application, used for preference writes made before an activity is built.
   */
  private final Context ctx = RuntimeEnvironment.getApplication();

  @Before
  public void device() {
    // Gives the data partition 1,048,576 blocks, with 524,288 of them free and available, so the
    // app's free-storage checks find room; this runs before every test.
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
  }

  /**
   * Runs the tasks queued on the main looper, so posted clicks, dialogs and fragment work finish
   * before the next step or assert.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Depth-first search that returns the first TextView whose text equals the string exactly, or
   * null; contentEquals compares character content, so styled text also matches.
   */
  private static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = find(((ViewGroup) v).getChildAt(i), text);
        if (f != null) return f;
      }
    }
    return null;
  }

  /** Lays the list out tall enough to bind every row, then taps the row showing the text. */
  private static void tap(Activity a, int listId, String text) {
    // Measuring at 40,000 px tall makes the list bind rows that would sit below a normal screen.
    View list = a.findViewById(listId);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 40000);
    View v = find(list, text);
    // The label may not carry the click listener, so the loop below climbs from it to the nearest
    // ancestor that does.
    assertNotNull(text, v);
    while (!v.hasOnClickListeners()) v = (View) v.getParent();
    v.performClick();
    // Idles so anything the click posted, such as a dialog or a started activity, is in place for
    // the caller.
    idle();
  }

  private void tapRow(Activity a, int textId) {
    tap(a, R.id.setting_list, a.getString(textId));
  }

  private static SettingActivity settings() {
    // setup() takes the activity through create, start, resume and visible.
    return Robolectric.buildActivity(SettingActivity.class).setup().get();
  }

  /**
   * Expects the latest dialog to be an AlertDialog with a list. It builds the row view for the
   * position and passes that position as both the position and the id, which fires the item click
   * listener.
   */
  private static void pickItem(int position) {
    ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    idle();
  }

  /** The number picker the row opened: taps +/- once, then Set. */
  private static void pickNumber(FragmentActivity a, int buttonId) {
    // Finds the number-picker dialog by the fragment tag "DialogFragment". buttonId is btn_add or
    // btn_sub, so each call changes the value by one step before Set commits it.
    Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DialogFragment")).getDialog();
    d.findViewById(buttonId).performClick();
    d.findViewById(R.id.btn_set).performClick();
    idle();
  }

  /** Runs a step that ends the process (System.exit): the step is followed up to that call. */
  private static void untilExit(Runnable step) {
    // Installs a SecurityManager that allows everything except exit, so System.exit throws instead
    // of ending the JVM. The finally block restores the previous manager.
    SecurityManager old = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      // The empty override keeps the manager from refusing any permission check, including the one
      // for replacing it again in finally.
      @Override public void checkPermission(Permission p) {}
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      step.run();
      // Fails if the step returns normally, because the row must have tried to exit.
      fail("the process was to end");
    } catch (SecurityException expected) {
      // The step must also have killed its own pid through Process.killProcess, which
      // ShadowProcess records.
      assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    } finally {
      System.setSecurityManager(old);
    }
  }

  @Test
  public void workoutSettingsFromTheMeTabAreKeptForTheWorkout() {
    // The "tab" extra of 6 opens MainActivity on the tab that holds the mine item list tapped
    // below.
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 6)).setup().get();
    // This list id comes from the library's R class, not the app's.
    tap(main, com.pridelor.libbase.scafflibbase.R.id.rv_mine_item_list, main.getString(R.string.mine_item_setting));
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    // Robolectric does not launch the started intent by itself, so it is used to build
    // SettingActivity.
    SettingActivity a = Robolectric.buildActivity(SettingActivity.class, next).setup().get();

    tapRow(a, R.string.training_rest);
    pickNumber(a, R.id.btn_add);
    tapRow(a, R.string.countdown_time);
    pickNumber(a, R.id.btn_sub);
    tapRow(a, R.string.repeat_circuit);
    pickNumber(a, R.id.btn_add);
    tapRow(a, R.string.screen_on);
    tapRow(a, R.string.td_sound_option);
    // Inside the sound options dialog, one click on the voice switch turns the coach voice off,
    // which the TtsManager assert checks.
    ShadowDialog.getLatestDialog().findViewById(R.id.switch_voice).performClick();

    // what the workout reads: rest (ExerciseRestFragment), ready countdown (ReadyFragment), the coach's voice
    // (speakers of the workout), screen-on (ExerciseActivityNew)
    assertEquals(26, PrefsCache.getRestTime(a));
    // One tap of btn_sub on the countdown row leaves 14, and one btn_add on the circuit row leaves
    // 2 rounds.
    assertEquals(14, PrefsCache.getCountinTime(a));
    assertEquals(2, PrefsCache.getTaskRound(a));
    // Reads with a default of true, so the assert fails unless the screen-on tap actually stored
    // false.
    assertFalse(PrefsCache.getBooleanPref(a, "keep_screen_on", true));
    assertTrue(TtsManager.getInstance().isSpeakerMuted(a));
  }

  @Test
  public void meTabIssuesRowOpensTheCommonProblemsPage() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 6)).setup().get();
    tap(main, com.pridelor.libbase.scafflibbase.R.id.rv_mine_item_list, main.getString(R.string.mine_item_issues));
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
    // The issues row opens the in-app browser with the problems page as the intent data.
    assertEquals(QuickUrls.PROBLEM_URL, next.getDataString());
  }

  @Test
  public void unitsAreKept() {
    SettingActivity s = settings();
    tapRow(s, R.string.set_units);
    UnitActivity a = Robolectric.buildActivity(UnitActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
    a.findViewById(R.id.ly_weight_unit).performClick();
    // Picks the second weight unit. The stored code is 1, and the label then reads kg_small.
    pickItem(1);
    a.findViewById(R.id.ly_height_unit).performClick();
    // Picking position 1 for height stores the code 3, not 1, so stored height codes are not list
    // positions.
    pickItem(1);
    assertEquals(1, PrefsCache.getWeightUnit(a));
    assertEquals(3, PrefsCache.getHeightUnit(a));
    assertEquals(a.getString(R.string.kg_small), ((TextView) a.findViewById(R.id.tv_weight_unit)).getText().toString());
  }

  @Test
  public void languageIsAppliedAndTheAppRestartsAtTheSplash() {
    SettingActivity a = settings();
    tapRow(a, R.string.language_txt);
    // Choosing a language ends the process, so the pick runs inside untilExit.
    untilExit(() -> pickItem(4));
    // Position 4 is stored as index 4 and gives the "de" locale; the default of -1 makes a missing
    // key fail.
    assertEquals(4, PrefsCache.getIntValue(a, "langage_index", -1));
    assertEquals("de", a.getResources().getConfiguration().locale.getLanguage());
    assertTrue(a.isFinishing());
    assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void ttsRows() {
    // Shutting the engine down makes the last ShadowTextToSpeech instance one created by this
    // test's activity.
    TtsSettings.get(ctx).shutdownEngine(); // the engine of an earlier test's app
    SettingActivity a = settings();
    tapRow(a, R.string.tts_test);
    // The test row speaks the test_result_tip string.
    assertEquals(a.getString(R.string.test_result_tip),
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    tapRow(a, R.string.tts_data);
    assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(a).getNextStartedActivity().getAction());
    tapRow(a, R.string.device_tts_setting);
    assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    tapRow(a, R.string.download_tts);
    assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    // Selecting an engine ends the process, and before that it starts an activity tagged
    // "tag_select_tts" in tag_from.
    untilExit(() -> tapRow(a, R.string.select_tts));
    assertEquals("tag_select_tts", shadowOf(a).getNextStartedActivity().getStringExtra("tag_from"));
  }

  @Test
  public void resetRewindsBothChallengesOnly() {
    ctx.getSharedPreferences("ad_cache", 0).edit().putString("flag_b", "true").commit();
    // Sets day index 5 for plan 21 and 7 for plan 25, so the reset has progress to rewind on both
    // plans.
    BaseChallenge.setCurrentDayIndex(ctx, 5, 21);
    BaseChallenge.setCurrentDayIndex(ctx, 7, 25);
    // rest_time is written so the test can check that the reset leaves it at 40.
    PrefsCache.setIntPrefWithNotify(ctx, "rest_time", 40);
    SettingActivity a = settings();
    tapRow(a, R.string.reset_progress);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // After confirming, both day indexes go back to 0 and the app starts MainActivity again.
    idle();
    assertEquals(0, BaseChallenge.getCurrentDayIndex(a, 21));
    assertEquals(0, BaseChallenge.getCurrentDayIndex(a, 25));
    assertEquals(40, PrefsCache.getRestTime(a));
    assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void shareRateFeedbackPrivacyAndHealthRows() {
    SettingActivity a = settings();
    tapRow(a, R.string.share_with_friend);
    Intent share = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The shared text must name the app.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.app_name)));
    tapRow(a, R.string.rate_us);
    // Rate us opens the store's app-details page by URL.
    assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/details"));
    tapRow(a, R.string.feedback);
    Intent mail = shadowOf(a).getNextStartedActivity();
    // Feedback sends mail with ACTION_SEND_MULTIPLE, whose text holds feedback_mail_text.
    assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(a.getString(R.string.feedback_mail_text)));
    tapRow(a, R.string.privacy_policy);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    tapRow(a, R.string.gender);
    // The gender row opens FitActivity, checked by its full class name.
    assertEquals("sports.physical.fitness.setting.FitActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void debugScreensFromTheDebugMenu() throws Exception {
    SettingActivity s = settings();
    // Rebuilds the exact text shown on the version row, because find matches whole text only.
    String version = "Version " + s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName + s.getString(R.string.debug_version);
    // the version row takes the ten taps; AdForceShow.alwaysAllow() (the release gate) keeps the menu shut
    for (int i = 0; i < 10; i++) tap(s, R.id.setting_list, version);
    // Ten taps started no activity.
    assertEquals(null, shadowOf(s).getNextStartedActivity());
    // The debug menu is built directly instead of being reached through the version row.
    DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
    ViewGroup menu = (ViewGroup) a.findViewById(android.R.id.content);
    find(menu, a.getString(R.string.debug_strings)).performClick();
    // The strings page only has to build from the started intent without throwing.
    Robolectric.buildActivity(DebugStringActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    find(menu, a.getString(R.string.debug_all_exercises)).performClick();
    // (its list needs the downloaded action media: the page is opened, not built, to start no download here)
    assertEquals(DebugAllExerciseActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    find(menu, a.getString(R.string.debug_ab_test)).performClick();
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    find(menu, a.getString(R.string.debug_reminder_type)).performClick();
    // The reminder type dialog must contain the cb_job check box.
    assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cb_job) != null);
  }

  @Test
  public void backupRoundTripRestoresALostDayIndexOnly() throws Exception {
    // Sets day 6 of plan 21, which the backup should then hold.
    BaseChallenge.setCurrentDayIndex(ctx, 6, 21);
    BackupManager m = BackupManager.instance;
    // Polls the backup file up to 250 times, 20 ms apart (about 5 s), until its day-index key
    // reads "6".
    for (int i = 0; i < 250 && !"6".equals(BackupManager.loadBackupProperties(m, ctx,
        BackupManager.getBackupFilePath(m, ctx)).get("21_days_challenge_current_day_index")); i++) {
      Thread.sleep(20);
    }
    // Clearing the preferences simulates lost data; reading the day index then gives 6 and the
    // started flag true, both taken from the backup.
    PrefsCache.getSevenMinsPrefs(ctx).edit().clear().commit();
    assertEquals(6, BaseChallenge.getCurrentDayIndex(ctx, 21));
    assertTrue(PrefsCache.getBooleanPref(ctx, "is_21_days_challenge_started", false));
    // When the preferences hold a value (2), it wins over the backed-up 6, so only a lost index is
    // restored.
    PrefsCache.getSevenMinsPrefs(ctx).edit().putInt("21_days_challenge_current_day_index", 2).commit();
    assertEquals(2, BaseChallenge.getCurrentDayIndex(ctx, 21));
  }

  @Test
  public void unitConversion() {
    // With flag 1, 220.46226218488 lb converts to 100 kg; with flag 0 the value comes back
    // unchanged.
    assertEquals(100.0, UnitConverter.convertLbToKg(220.46226218488, 1), 1e-9);
    assertEquals(150.0, UnitConverter.convertLbToKg(150.0, 0), 0);
    assertEquals(220.46226218488, UnitConverter.convertKgToLb(100.0, 1), 1e-9);
    // 71.96 in gives 6 ft and 0.0 in, so the 0.04 in is rounded away instead of being kept as
    // inches.
    assertEquals(Integer.valueOf(6), UnitConverter.toFeetInches(71.96).first);
    assertEquals(0.0, UnitConverter.toFeetInches(71.96).second, 1e-9);
  }
}
