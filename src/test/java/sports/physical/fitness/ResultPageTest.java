/*
 * Checks the screen that follows a workout. Rounds are saved straight into `WorkoutStore`, the
 * feedback step is started from a plain host activity, and each started intent is captured and
 * then built into the next activity. The checks cover the totals, confetti, and the feel level and
 * calories written back to the round shown. They also cover the rate dialog and sharing, and the
 * newer result page behind the `new_result_page` flag with its kg to lb conversion. The weight
 * dialog's empty and pound input, the rate counter and the calorie input are tested on their own.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrobex.baseadlib.cache.AdCacheReader;

import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.weightsetdialog.WeightSetDialog;
import sports.physical.fitness.model.BodyRecord;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.model.WorkoutSession;
import sports.physical.fitness.utils.MiscUtils;
import sports.physical.fitness.utils.RateDialogHelper;

/** The result page after a workout: totals, feel, confetti, weight input, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class ResultPageTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh host that serves
     * as context and records the activities started from it.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void settings() {
        // Remote values are stored as strings in `AdCacheReader`'s preferences; `show_rate` is
        // carried inside the `ext_data` JSON.
        AdCacheReader.getPreferences(host).edit().putString("cheer_effect", "true")
                .putString("ext_data", "{\"show_rate\":1}").commit();
        PrefsCache.setBooleanPref(host, "has_show_reminder_dialog", true);
    }

    /**
     * Runs the main looper's tasks that are due now, without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Today's rounds as the workout saves them, each ended the given ms ago: two exercises of 40 s and 25 s. */
    private void saveRounds(long... endedAgo) {
        // Each round ends `ago` ms before this moment, and every round is stored under today's
        // truncated date.
        long today = System.currentTimeMillis();
        WorkoutHistory history = new WorkoutHistory(host, -1, 0, DateFormatUtils.truncateToDay(today), null);
        for (long ago : endedAgo) {
            long now = today - ago;
            WorkoutRecord round = new WorkoutRecord();
            // Each round starts 65 s before its end: one exercise of 40 s, then one of 25 s, which
            // the page shows as "01:05".
            round.startTime = now - 65000;
            round.exercises = new ArrayList<>();
            for (long[] span : new long[][] {{now - 65000, now - 25000}, {now - 25000, now}}) {
                WorkoutSession s = new WorkoutSession();
                s.start = span[0];
                s.end = span[1];
                round.exercises.add(s);
            }
            // Rounds are added in argument order, so `saveRounds(0, 3600000L)` puts the just-ended
            // round at index 0 and the one from an hour ago at index 1.
            history.sessions.add(round);
        }
        WorkoutStore.saveWorkout(host, history);
    }

    /** The workout's end: the feedback step (adjusting switched off) hands over to the result page. */
    private ExerciseResultActivity openResultPage() {
        // The intent goes through the host and is captured by its shadow rather than launched.
        AdjustDiffFeedBackActivity.Starter.start(host, 21, 0, new ArrayList<>(), new ExerciseStat(), 3, -1, -1);
        // `getNextStartedActivity` removes the intent it returns, so the next call sees only later
        // starts.
        Intent feedback = shadowOf(host).getNextStartedActivity();
        AdjustDiffFeedBackActivity step = Robolectric.buildActivity(AdjustDiffFeedBackActivity.class, feedback).setup().get();
        // Setting up the feedback step is enough for it to start the result page at once.
        Intent result = shadowOf(step).getNextStartedActivity();
        assertEquals(ExerciseResultActivity.class.getName(), result.getComponent().getClassName());
        ExerciseResultActivity page = Robolectric.buildActivity(ExerciseResultActivity.class, result).setup().get();
        // Lets work the page posted during setup finish before the checks read its views.
        idle();
        return page;
    }

    @Test
    public void resultPageShowsSavedTotalsKeepsFeelAndPlaysConfetti() {
        saveRounds(0);
        ExerciseResultActivity page = openResultPage();

        // "2" counts the round's two exercises; 40 s plus 25 s gives the "01:05" duration.
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_workouts)).getText().toString());
        assertEquals("01:05", ((TextView) page.findViewById(R.id.tv_duration)).getText().toString());
        ViewGroup root = page.findViewById(R.id.ly_root);
        // The confetti view is appended as the last child of the root layout.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof KonfettiView);

        ((RadioButton) page.findViewById(R.id.feel_level1)).performClick();
        // The chosen feel is only saved when next is pressed, so the store is read after this
        // click.
        page.findViewById(R.id.btn_next).performClick();
        WorkoutHistory today = WorkoutStore.getWorkoutByDate(host, DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        assertEquals(1, today.sessions.get(0).feelLevel);
    }

    /** A round quit earlier today stays as it was; the dialog opens in the stored height unit. */
    @Test
    public void feelAndCaloriesGoToTheShownRoundAndTheHeightUnitStaysApart() {
        // Two rounds today; the one quit an hour earlier must not take this page's feel or
        // calories.
        saveRounds(0, 3600000L);
        PrefsCache.setHeightUnit(host, 3); // ft and in
        ExerciseResultActivity page = openResultPage();
        // The input dialog is a fragment whose transaction commits on the looper, so `idle` must
        // run before the tag lookup finds it.
        page.findViewById(R.id.input_height_hint).performClick();
        idle();
        android.app.Dialog input = ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("InputWeightHeightDialog")).getDialog();
        // The feet field being visible shows the dialog opened in the stored ft-and-in unit.
        assertEquals(android.view.View.VISIBLE, input.findViewById(R.id.et_feet).getVisibility());
        input.findViewById(R.id.tv_unit_cm).performClick();
        input.dismiss();

        ((RadioButton) page.findViewById(R.id.feel_level1)).performClick();
        page.findViewById(R.id.btn_next).performClick();
        WorkoutHistory today = WorkoutStore.getWorkoutByDate(host, DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        assertEquals(1, today.sessions.get(0).feelLevel);
        // Only round 0, the one shown, gets feel 1 and calories above zero; round 1 keeps feel -1
        // and zero calories.
        assertTrue(today.sessions.get(0).calories > 0);
        assertEquals(-1, today.sessions.get(1).feelLevel);
        assertEquals(0, today.sessions.get(1).calories, 0);
    }

    /**
     * Depth-first search for the first `RatingBar` under `v`, or null when there is none.
     */
    private static RatingBar ratingBarIn(android.view.View v) {
        if (v instanceof RatingBar) return (RatingBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RatingBar found = ratingBarIn(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void rateInStoreOpensTheStorePageAndShareSendsText() {
        ExerciseResultActivity page = openResultPage();
        // No other dialog was opened, so the latest dialog is the rate prompt that `show_rate`
        // enables.
        androidx.appcompat.app.AlertDialog rate = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ratingBarIn(rate.getWindow().getDecorView()).setRating(5);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars followed by the positive button opens the app's Google Play store page.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));

        page.findViewById(R.id.btn_share).performClick();
        // Sharing starts a plain `ACTION_SEND` intent.
        assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().getAction());
    }

    @Test
    public void newResultPageConvertsKgToLbAndSavesTheWeight() {
        // With `new_result_page` set, `openResultScreen` starts `ExerciseResultNewActivity`, which
        // the next line builds from the captured intent.
        AdCacheReader.getPreferences(host).edit().putString("new_result_page", "true").commit();
        PrefsCache.setLastInputHeight(host, 175f);
        MiscUtils.openResultScreen(host, new ExerciseStat());
        ExerciseResultNewActivity page = Robolectric.buildActivity(ExerciseResultNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        // Choosing kg first makes the typed 70 a kilogram value; switching to lb rewrites it as 70
        // × 2.2046 ≈ 154.32.
        page.findViewById(R.id.weight_unit_kg).performClick();
        EditText weight = page.findViewById(R.id.weight);
        weight.setText("70");
        page.findViewById(R.id.weight_unit_lb).performClick();
        assertTrue(weight.getText().toString().startsWith("154.32"));

        // Tapping the detail row stores the shown value in lb (154.32) and opens the records page.
        page.findViewById(R.id.ly_detail).performClick();
        assertEquals(154.32, StatsDao.getLatestWeight(host), 0.01);
        assertEquals(LWHistoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A height saved with the weight field left empty keeps the weight already shown. */
    @Test
    public void newResultPageHeightWithEmptyWeightKeepsTheShownWeight() {
        // Height unit 0 is cm, so the dialog takes the height in the `et_height` field.
        PrefsCache.setHeightUnit(host, 0); // cm
        AdCacheReader.getPreferences(host).edit().putString("new_result_page", "true").commit();
        MiscUtils.openResultScreen(host, new ExerciseStat());
        ExerciseResultNewActivity page = Robolectric.buildActivity(ExerciseResultNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        page.findViewById(R.id.weight_unit_kg).performClick();
        EditText weight = page.findViewById(R.id.weight);
        weight.setText("70");
        page.findViewById(R.id.tv_tap_to_input_height).performClick();
        idle();
        android.app.Dialog input = ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("InputWeightHeightDialog")).getDialog();
        ((EditText) input.findViewById(R.id.et_weight)).setText("");
        ((EditText) input.findViewById(R.id.et_height)).setText("175");
        // `android.R.id.button1` is the dialog's positive button.
        input.findViewById(android.R.id.button1).performClick();
        idle();
        // The weight field still reads 70, formatted to two decimals, after the height is saved.
        assertTrue(weight.getText().toString(), weight.getText().toString().startsWith("70.00"));
    }

    @Test
    public void rateHelperShowsOnTheFourthRunAndSurvivesAFailedShow() {
        // The counter starts at 4, so this call is the fourth-run case that tries to show the
        // dialog.
        PrefsCache.setIntPrefWithNotify(host, "rate_count", 4);
        new RateDialogHelper().maybeShowRateDialog(host, null); // the dialog's show throws
        // The counter still goes from 4 to 5, and no exception escapes the helper even though the
        // show fails.
        assertEquals(5, PrefsCache.getIntValue(host, "rate_count", 0));
    }

    @Test
    public void weightDialogRefusesEmptyAndConvertsPounds() {
        // Collects the records that the dialog hands to `addRecord`.
        List<BodyRecord> saved = new ArrayList<>();
        PrefsCache.setWeightUnit(host, 0); // lb
        WeightSetDialog dialog = new WeightSetDialog(host, true, new WeightSetDialog.WeightSetListener() {
            public void addRecord(BodyRecord record) { saved.add(record); }
            public void cancel() { }
            public void onUnitChanged(int unit) { }
            public void onDateRequested(org.joda.time.LocalDate d) { }
        });
        dialog.show();
        EditText input = ((com.google.android.material.textfield.TextInputLayout) dialog.findViewById(R.id.weight_input_layout)).getEditText();
        input.setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // An empty field gives the weightnotnull toast and no record.
        assertEquals(host.getString(R.string.weightnotnull), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isEmpty());

        // The dialog is shown again before the second entry.
        dialog.show();
        input.setText("154.32");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Entered in lb, 154.32 reaches the listener as about 70.0 kg (154.32 / 2.2046).
        assertEquals(70.0, saved.get(0).weight, 0.01);
    }

    @Test
    public void calorieInputCalculatesWithTheWeightLeftEmpty() {
        InfoInputActivity input = Robolectric.buildActivity(InfoInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.weight)).setText("");
        input.findViewById(R.id.button_calculate).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the weight empty, calculate shows no toast and closes the input screen.
        assertTrue(input.isFinishing());
    }
}
