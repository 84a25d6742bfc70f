/*
 * Robolectric tests of the 21-day challenge page on the main screen's tab 4: week rows, day cells,
 * the start card and day advancing. The open helper sets the current day, opens the tab and lays
 * the list out tall enough to bind every week row. The days helper gathers cells by id from the
 * view tree so the tests can count and tap them. The last test calls the progress update without a
 * UI to check when the current day moves.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylalor.explore.base.WorkoutData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.ActionIdMapper;

/** The 21-day challenge page (Main screen, page 4): weeks and days, starting a day, the end. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The height of 100000 px lets the RecyclerView bind all week rows at once, so every day cell
     * is in the tree.
     */
    private MainActivity open(int currentDay) {
        BaseChallenge.setCurrentDayIndex(app, currentDay, 21);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return activity;
    }

    /** The day cells of the week rows (finished ones are images, the rest numbers), in day order. */
    static List<View> days(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) days(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weeksShowTheProgressAndADoneDayStartsItsWorkoutButALaterOneDoesNot() {
        MainActivity activity = open(9);
        // 9 of 28 days done is about 32.1%, shown as "32%".
        assertEquals("32%", text(activity, com.asthewind.yangqiworkout.R.id.a9o));
        assertTrue(text(activity, R.id.tv_day_left).contains("19"));
        View list = activity.findViewById(R.id.recyclerView);
        assertEquals(9, days(list, R.id.day_finished_image, new ArrayList<View>()).size());
        List<View> open = days(list, R.id.day_unfinished_text, new ArrayList<View>());
        // Current day 9 leaves 19 of the 28 cells unfinished.
        assertEquals(19, open.size());
        assertTrue(days(list, R.id.week_progress_text, new ArrayList<View>()).stream()
                .anyMatch(v -> v.getVisibility() == View.VISIBLE && "3/7".equals(((TextView) v).getText().toString())));

        // The third finished cell starts day 2 and also selects it.
        days(list, R.id.day_finished_image, new ArrayList<View>()).get(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, ((WorkoutData) started.getSerializableExtra("workout")).getDay());
        assertEquals(2, BaseChallenge.getSelectedDayIndex(app, 21));

        // Tapping an unfinished cell starts nothing.
        open.get(5).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startCardRunsTheCurrentDayAndAFinishedChallengeShowsEveryDayDone() {
        MainActivity activity = open(4);
        activity.findViewById(R.id.card_start).performClick();
        WorkoutData workout = (WorkoutData) shadowOf(activity).getNextStartedActivity().getSerializableExtra("workout");
        assertEquals(4, workout.getDay());
        // The start card runs the current day of challenge type 21, mapped to its standard id.
        assertEquals(ActionIdMapper.toStandardId(21), workout.getId());

        // Current day 28 is the end, so all 28 cells show as done.
        activity = open(28);
        assertEquals("100%", text(activity, com.asthewind.yangqiworkout.R.id.a9o));
        assertEquals(28, days(activity.findViewById(R.id.recyclerView), R.id.day_finished_image, new ArrayList<View>()).size());
    }

    @Test
    public void finishingTheSelectedDayAdvancesOnlyFromTheCurrentDayAndStopsAtTheEnd() {
        // The progress update takes only a context, so the current type must already be 21.
        PrefsCache.setCurrentType(app, 21);
        BaseChallenge.setCurrentDayIndex(app, 5, 21);
        BaseChallenge.setSelectedDayIndex(app, 5, 21);
        BaseChallenge.updateDayProgress(app);
        // The selected day equals the current one, so the current day moves from 5 to 6.
        assertEquals(6, BaseChallenge.getCurrentDayIndex(app, 21));
        BaseChallenge.setSelectedDayIndex(app, 3, 21);
        BaseChallenge.updateDayProgress(app);
        // Finishing an earlier selected day (3) leaves the current day at 6.
        assertEquals(6, BaseChallenge.getCurrentDayIndex(app, 21));
        BaseChallenge.setCurrentDayIndex(app, 28, 21);
        BaseChallenge.setSelectedDayIndex(app, 28, 21);
        BaseChallenge.updateDayProgress(app);
        // At day 28 the update does not advance past the end.
        assertEquals(28, BaseChallenge.getCurrentDayIndex(app, 21));
    }
}
