/*
 * Drives the workout list screens under Robolectric. Each test builds the activity with the intent
 * extras its caller would send, waits through DiscoverTabTest's await and layout helpers for the
 * asynchronous loading, clicks a row, and reads the next started activity's intent to see which
 * workout was passed on. The recent-list tests first write sessions through
 * WorkoutStore.saveWorkout and advance the main looper a second after each save. That way each
 * save has landed before the next save or the screen reads the store.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sports.physical.fitness.DiscoverTabTest.await;
import static sports.physical.fitness.DiscoverTabTest.find;
import static sports.physical.fitness.DiscoverTabTest.layout;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;

/** The workout lists: stay-at-home (Main screen, page 3), a Discover list's page, HIIT, recent. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutListsTest {
    /**
     * The Robolectric application, used as the context for intents and for WorkoutStore.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stayAtHomePageListsTheShippedWorkoutsAndOpensOne() throws Exception {
        // Polls until ExploreManager has a config, so the activity is built only after that load
        // has finished.
        await(() -> ExploreManager.getConfig() != null);
        // Extra tab 3 opens MainActivity on the stay-at-home page named in the class comment.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("tab", 3)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is set after setup returns, so the test waits for it before laying the list
        // out.
        await(() -> list.getAdapter() != null);
        layout(list);
        // a spacer row, the five workouts, a spacer row
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(find(list, "Home HIIT") != null);
        // Position 1 is the first workout, right after the spacer row at 0, and the click goes to
        // that row's cl_content view.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cl_content).performClick();
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the poll stores the first
        // non-null result instead of asking again.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(10375, ((WorkoutData) started[0].getSerializableExtra("workout")).getId());
    }

    @Test
    public void aDiscoverListOpensItsPageWhichListsItsWorkoutsAndOpensOne() throws Exception {
        // openTab and tap come from DiscoverTabTest; tapping the entry titled Beginner week
        // switches the main screen to that list's page.
        MainActivity activity = DiscoverTabTest.openTab();
        DiscoverTabTest.tap(activity.findViewById(R.id.content_ll), "Beginner week");
        // Runs the main looper's queued work so the fragment switch caused by the tap is done
        // before currentFragmentId is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, activity.currentFragmentId);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        layout(list);
        // The list page holds three items, and child 1 is clicked; the started intent carries both
        // the list (id 201) and the chosen workout.
        assertEquals(3, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(201, ((WorkoutList) started.getSerializableExtra("workout_list")).id);
        assertEquals(10102, ((WorkoutData) started.getSerializableExtra("workout")).getId());
    }

    @Test
    public void hiitListShowsTheClassLevelsAndOpensOne() {
        // Built with data extra 29, and no waiting follows: the three rows are already children of
        // the list view when setup returns.
        HiitListActivity activity = Robolectric.buildActivity(HiitListActivity.class,
                new Intent(app, HiitListActivity.class).putExtra("data", 29)).setup().get();
        ViewGroup list = activity.findViewById(R.id.listview);
        assertEquals(3, list.getChildCount());
        // Clicking the second row starts InstructionActivity with that row's workout type in
        // tag_workout_type.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(10079, started.getIntExtra("tag_workout_type", 0));
    }

    /**
     * Saves one session of the given type, running from time 1 to 2 with no exercises, then lets
     * the main looper run a second of queued work so the save is done before the next call.
     */
    private void save(int type) throws Exception {
        JSONArray session = new JSONArray("[{\"type\":" + type + ",\"start\":1,\"end\":2,\"ids\":[],\"exercises\":[]}]");
        WorkoutStore.saveWorkout(app, new WorkoutHistory(app, -1, 0, 1, session));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void recentListKeepsTheNewestSessionOfAWorkout() throws Exception {
        // Two sessions of type 21, the first starting at 1 and the second at 5, each saved
        // separately with a looper second in between.
        for (int start : new int[] {1, 5}) {
            WorkoutStore.saveWorkout(app, new WorkoutHistory(app, -1, 0, start, new JSONArray("[{\"type\":21,\"start\":"
                    + start + ",\"end\":" + (start + 1) + ",\"ids\":[],\"exercises\":[]}]")));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Entry 0 for the workout carries start 5, the newer of the two sessions, rather than 1.
        assertEquals(5, WorkoutStore.getExercises(app).get(0).startTime);
    }

    @Test
    public void recentListShowsEachWorkoutOnceNewestFirstAndOpensOne() throws Exception {
        // Saves in the order 21, 10101, 21, 10102. With each type kept once at its newest save and
        // the newest first, the list should read 10102, then 21 (its second save came after
        // 10101), then 10101.
        save(21);
        save(10101);
        save(21);
        save(10102);
        RecentListActivity activity = Robolectric.buildActivity(RecentListActivity.class,
                new Intent(app, RecentListActivity.class).putExtra("from", 1)).setup().get();
        ListView list = activity.findViewById(com.asthewind.yangqiworkout.R.id.tj);
        // Waits until the adapter holds three rows, one per distinct type saved.
        await(() -> list.getAdapter().getCount() == 3);
        int[] types = new int[3];
        for (int i = 0; i < 3; i++) types[i] = ((WorkoutRecord) list.getAdapter().getItem(i)).type;
        assertEquals("[10102, 21, 10101]", java.util.Arrays.toString(types));
        // Position 1 is type 21, the middle row, and that type is handed on as tag_workout_type.
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(21, started.getIntExtra("tag_workout_type", 0));
    }
}
