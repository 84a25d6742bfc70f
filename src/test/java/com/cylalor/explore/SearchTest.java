/*
 * Runs the search screen over the shipped explore config, with a host adapter class handed over by
 * intent. DisSearchActivity gets HostSearch as a Class extra together with empty workout maps and
 * the search text. It fills its result list, and a clicked result reaches the adapter's
 * openWorkout, which records the workout in the static opened list. The single case searches
 * "CORE", waits for exactly one result, clicks it and expects workout 102.
 */
package com.cylalor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.base.WorkoutSection;
import com.cylalor.explore.search.SearchFlowAdapter;
import com.cylalor.explore.ui.DisSearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Static, so the adapter the activity holds, which has no reference to the test, can report
     * what it opened.
     */
    static final List<WorkoutData> opened = new ArrayList<>();

    /** The host's side of the search screen: what a found workout opens. */
    public static class HostSearch extends SearchFlowAdapter {
        public HostSearch(DisSearchActivity activity) {
            super(activity);
        }

        public void openWorkout(Context context, WorkoutData workout) {
            opened.add(workout);
        }

        /**
         * List openings are ignored here, and getSections returns an empty list.
         */
        public void openWorkoutList(Context context, WorkoutList workouts) {
        }

        public ArrayList<WorkoutSection> getSections(Context context) {
            return new ArrayList<>();
        }
    }

    @Test
    public void searchFindsWorkoutsByTextAndOpensTheChosenOne() throws Exception {
        ExplorePageTest.initFromAssets();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisSearchActivity.class)
                .putExtra("intent_config", HostSearch.class)
                .putExtra("intent_workoutdata", new HashMap<Long, WorkoutData>())
                .putExtra("intent_workoutlistdata", new HashMap<Long, WorkoutList>())
                .putExtra("intent_searchtext", "CORE");
        DisSearchActivity activity = Robolectric.buildActivity(DisSearchActivity.class, intent).setup().get();
        RecyclerView results = activity.findViewById(R.id.list_rv);
        // Polls up to 300 times at 10 ms, idling the main looper, until the list holds at least
        // one result.
        for (int i = 0; i < 300 && (results.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, results.getVisibility());
        // Measuring and laying out at 1080 by 1920 creates the row views, so child 0 exists to
        // click.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        // performClick returns true only when a click listener is attached, so this also checks
        // that the row is clickable.
        assertTrue(results.getChildAt(0).performClick());
        assertEquals(102, opened.get(0).getId());
    }
}
