/*
 * Robolectric tests of the Discover tab (main screen tab 2) and its search screen. The helpers
 * wait on the main looper until a condition holds, lay views out large enough to bind list items,
 * find text views by their exact text and tap the nearest clickable ancestor. openTab waits for
 * the explore config and the card list before a test starts. The tests then follow each tap's
 * started intent, and relaunch the main screen with it where the workout must reach its plan page.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.ui.DisSearchActivity;

import sports.physical.fitness.utils.WorkoutCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Discover tab (Main screen, tab 2): explore cards, a card opening its workout or list, search. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper (and lets the explore worker threads run) until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        boolean held = done.getAsBoolean();
        for (int i = 0; i < 500 && !held; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 100000);
    }

    static View find(View v, String text) {
        List<View> all = findAll(v, text, new ArrayList<View>());
        return all.isEmpty() ? null : all.get(0);
    }

    static List<View> findAll(View v, String text, List<View> out) {
        // contentEquals compares the shown CharSequence, styled or not, with the plain text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), text, out);
        return out;
    }

    /** Taps the first card that shows the text: the nearest view around the text that takes clicks. */
    static void tap(View page, String text) {
        for (View v : findAll(page, text, new ArrayList<View>())) {
            while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    static MainActivity openTab() throws InterruptedException {
        // The tab's cards can only be built once the explore config is loaded.
        await(() -> ExploreManager.getConfig() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 2)).setup().get();
        // The card list is the first child of the tab's content layout.
        RecyclerView cards = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.content_ll)).getChildAt(0);
        // More than 2 items means the modules have been added beyond the first ones.
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 2);
        layout(cards);
        return activity;
    }

    @Test
    public void cardsShowTheShippedModulesAndACardOpensItsWorkout() throws Exception {
        MainActivity activity = openTab();
        View page = activity.findViewById(R.id.content_ll);
        assertTrue(find(page, "Start here") != null);
        tap(page, "Full body burn");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The Full body burn card carries workout 10101, and "from" 2 marks the Discover tab as
        // the source.
        assertEquals(10101, ((WorkoutData) started.getSerializableExtra("workout")).getId());
        assertEquals(2, started.getIntExtra("from", 0));

        // the main screen takes the workout to its plan page and keeps its name for the recent list
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(10101, plan.getIntExtra("tag_workout_type", 0));
        assertEquals("Full body burn", WorkoutCache.INSTANCE.getWorkoutName(app, 10101));
    }

    @Test
    public void searchFromThePageFindsWorkoutsByTextAndOpensOne() throws Exception {
        MainActivity activity = openTab();
        activity.findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DisSearchActivity search = Robolectric.buildActivity(DisSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((SearchView) search.findViewById(com.cylalor.explore.R.id.search_view)).setQuery("LEG", false);
        RecyclerView results = search.findViewById(com.cylalor.explore.R.id.list_rv);
        await(() -> results.getAdapter().getItemCount() > 0);
        // "LEG" matches exactly one workout, 10103.
        assertEquals(1, results.getAdapter().getItemCount());
        // List rows exist only after layout, so the list is laid out before its first child is
        // clicked.
        layout(results);
        results.getChildAt(0).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(10103, ((WorkoutData) started.getSerializableExtra("workout")).getId());
    }

    @Test
    public void searchListsItsCategoriesBeforeAQueryAndACategorysWorkoutOpensItsPlanPage() throws Exception {
        MainActivity activity = openTab();
        activity.findViewById(R.id.iv_search).performClick();
        DisSearchActivity search = Robolectric.buildActivity(DisSearchActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView groups = search.findViewById(com.cylalor.explore.R.id.group_rv);
        // Before a query the search screen shows 2 category groups.
        await(() -> groups.getAdapter().getItemCount() == 2);
        layout(groups);
        assertTrue(find(groups, "Popular") != null && find(groups, "Stay at home") != null);
        assertTrue(find(groups, "Beginner week") != null);
        // The category workout goes back through the main screen, which opens plan 10102.
        tap(groups, "Core crusher");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        Intent plan = shadowOf(main).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(10102, plan.getIntExtra("tag_workout_type", 0));
    }
}
