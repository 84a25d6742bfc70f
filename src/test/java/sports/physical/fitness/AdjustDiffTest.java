/*
 * Robolectric tests of the difficulty-adjust flow: feedback, ask, finish, preview and recommend
 * pages, plus the step arithmetic. Each page is reached by calling its own start helper on a host
 * activity and then building the activity from the intent that call recorded. A before-each step
 * sets the adjust_diff_enabled value in the ad cache preferences, and tests set the current step
 * directly through DiffSettings before opening a page. The finish tests drive a Lottie animation
 * and advance the looper clock until a condition holds. They run against a local download server
 * or an unreachable address.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import caldarex.core.content.database.ActionDownloadStore;
import com.cylalor.workouthelper.WorkoutHelper;
import com.cylalor.workouthelper.config.WorkoutUrls;
import com.obrobex.baseadlib.cache.AdCacheReader;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.model.ExerciseStat;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.CloudDataManager;

/** Adjusting the difficulty after a workout, and the recommended next workouts. */
@RunWith(RobolectricTestRunner.class)
public class AdjustDiffTest {
    /**
     * Every start helper is called on this host, and its shadow yields the next started intent.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void adjustingOn() {
        // Written before each test so every page sees adjust_diff_enabled set to "true".
        AdCacheReader.getPreferences(host).edit().putString("adjust_diff_enabled", "true").commit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView only has holders after measure and layout, so it is laid out at 1000×1000
     * before the item is looked up.
     */
    private static void tapItem(Activity page, int position) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_item).performClick();
    }

    @Test
    public void feedbackTooEasyWayHarderOpensFinishWithPlusTwo() {
        // Opens the feedback page for type 21 and day 0 with empty previews and a default stat.
        AdjustDiffFeedBackActivity.Starter.start(host, 21, 0, new ArrayList<>(), new ExerciseStat(), 3, -1, -1);
        AdjustDiffFeedBackActivity page = Robolectric.buildActivity(AdjustDiffFeedBackActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        tapItem(page, 0); // too easy
        page.findViewById(R.id.tv_done).performClick();
        page.findViewById(R.id.tv_done).performClick(); // "way harder" is preselected
        Intent finish = shadowOf(page).getNextStartedActivity();
        assertEquals(AdjustDiffFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The finish page receives +2 as the temporary step change.
        assertEquals(2, finish.getIntExtra("ARG_TMP_DIFF", 0));
    }

    /** Opens the finish page for a change of tmpDiff and runs it until done says so (at most 30 s of clock). */
    private AdjustDiffFinishActivity runFinish(int tmpDiff, java.util.function.Predicate<AdjustDiffFinishActivity> done) throws Exception {
        // One preview row stands for the plan before the change.
        ArrayList<AdjustDiffPreview> before = new ArrayList<>();
        before.add(new AdjustDiffPreview("Push-Ups", 10, false));
        AdjustDiffFinishActivity.Companion.start(host, 21, 0, tmpDiff, before, new ExerciseStat(), 3);
        AdjustDiffFinishActivity page = Robolectric.buildActivity(AdjustDiffFinishActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        com.airbnb.lottie.LottieAnimationView weeks = page.findViewById(R.id.lottie_view);
        // At most 300 ticks of 100 ms, 30 s of looper clock, stopping as soon as done holds.
        for (int i = 0; i < 300 && !done.test(page); i++) {
            if (!weeks.isAnimating()) weeks.playAnimation(); // Robolectric caps an endless loop at one repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return page;
    }

    @Test
    public void finishDownloadsTheChangedPlanClampsTheStepAndOpensThePreview() throws Exception {
        AdjustDiffUtil.DiffSettings.instance.setDiff(5);
        // The expected plan is computed before the run, from step 6.
        long plan = ActionIdMapper.toStandardId(AdjustDiffUtil.getDiffPlanId(6));
        Process server = WorkoutDownloadTest.startServer();
        // The lambda fills this array so the started intent can be read after the loop.
        Intent[] next = {null};
        try {
            // From step 5 a +2 change goes past the top, and the asserts below expect the step to
            // end at MAX_DIFF.
            runFinish(2, page -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        } finally {
            // The server process is destroyed even when the run throws.
            server.destroy();
        }
        assertEquals(1, ActionDownloadStore.getDownload(5).getVersion("text")); // the new plan's action media came down too
        assertEquals(AdjustDiffPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(AdjustDiffUtil.MAX_DIFF, AdjustDiffUtil.getCurrDiff());
        assertTrue(WorkoutHelper.getInstance().isAvailable(host, plan));
        assertTrue(CloudDataManager.Companion.isDownloaded(host, AdjustDiffUtil.getDiffPlanId()));
    }

    @Test
    public void finishWithTheServerDownSaysSoAndKeepsTheShippedPlan() throws Exception {
        AdjustDiffUtil.DiffSettings.instance.setDiff(0);
        WorkoutUrls.setDownloadUrl("http://127.0.0.1:9/workout/download"); // nothing listens there
        String oops = host.getString(R.string.oops_network_error);
        // Waits until the title shows the network error text.
        AdjustDiffFinishActivity page = runFinish(1, p -> oops.contentEquals(((TextView) p.findViewById(R.id.tv_title)).getText()));
        assertEquals(oops, ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // A failed download leaves the step at 0, and step 1's plan is not made available.
        assertEquals(0, AdjustDiffUtil.getCurrDiff());
        assertFalse(WorkoutHelper.getInstance().isAvailable(host, ActionIdMapper.toStandardId(AdjustDiffUtil.getDiffPlanId(1))));
    }

    @Test
    public void askPageOffersOnlyStepsInsideTheRangeAndRestoreGoesBackToTheDefault() {
        // At step 6 the "much harder" option is not clickable, while "a little easier" is.
        AdjustDiffUtil.DiffSettings.instance.setDiff(6);
        AdjustDiffAskActivity.LAUNCHER.start(host, 21, 0, new ArrayList<>());
        AdjustDiffAskActivity ask = Robolectric.buildActivity(AdjustDiffAskActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertFalse(ask.findViewById(R.id.tv_much_harder).isClickable());
        assertTrue(ask.findViewById(R.id.tv_little_easier).isClickable());
        ask.findViewById(R.id.tv_little_easier).performClick();
        ask.findViewById(R.id.tv_done).performClick();
        // The ask page passes −1 as the change.
        assertEquals(-1, shadowOf(ask).getNextStartedActivity().getIntExtra("ARG_TMP_DIFF", 0));

        // littleHarder at the top step stays at MAX_DIFF.
        AdjustDiffUtil.littleHarder();
        assertEquals(AdjustDiffUtil.MAX_DIFF, AdjustDiffUtil.getCurrDiff());
        AdjustDiffUtil.DiffSettings.instance.setDiff(-7);
        // From −7 a much easier step holds at MIN_DIFF.
        AdjustDiffUtil.muchEasier();
        assertEquals(AdjustDiffUtil.MIN_DIFF, AdjustDiffUtil.getCurrDiff());
        AdjustDiffUtil.restoreAdjust(host, 21, null);
        assertEquals(AdjustDiffUtil.DiffSettings.instance.getDefaultDiff(), AdjustDiffUtil.getCurrDiff());
    }

    @Test
    public void previewRecoverGoesBackToTheLevelBeforeTheChange() throws Exception {
        // The launcher gets 3 as the step before the change, and recover restores it.
        AdjustDiffUtil.DiffSettings.instance.setDiff(1); // was 3, made much easier
        AdjustDiffPreviewActivity.Launcher.start(host, new ArrayList<>(), 3, 21, 0, new ExerciseStat(), 3);
        AdjustDiffPreviewActivity page = Robolectric.buildActivity(AdjustDiffPreviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 300 && !page.findViewById(R.id.tv_recover).hasOnClickListeners(); i++) {
            idle(); // the page binds its buttons once its background load is done
            Thread.sleep(10);
        }
        page.findViewById(R.id.tv_recover).performClick();
        // The recover dialog only takes effect once its positive button is clicked.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(3, AdjustDiffUtil.getCurrDiff());
    }

    @Test
    public void recommendPageListsOtherLevelsAndOpensTheChosenWorkout() {
        // The recommend page for type 14, day 0 lists 2 other levels.
        AdjustRecommendActivity.Companion.start(host, 14, 0);
        AdjustRecommendActivity page = Robolectric.buildActivity(AdjustRecommendActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        page.findViewById(R.id.tv_done).performClick();
        assertEquals(LWHistoryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
