/*
 * Drives Robolectric activities through a whole workout of plan type 14, day 0. startFromPlan
 * opens the plan page, taps start and builds the workout page from the intent that tap fired.
 * runUntil then advances time one simulated second at a time until a given page and exercise index
 * show. second() feeds both clocks the workout uses at once: it posts an event on the default
 * EventBus for the exercise timer and advances the main looper's clock for the countdowns. Every
 * activity is built through build() and kept in controllers, so tearDown can stop the shared
 * timer, clear the shared cloud cache and take each one down.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.utils.WorkoutTimer;
import com.obrobex.baseadlib.cache.AdCacheReader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.frag.DoActionFragment2;
import sports.physical.fitness.frag.ExerciseRestFragment;
import sports.physical.fitness.frag.ReadyFragment;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.LikeAndDislikeHelper;

/**
 * Doing a workout: from the plan page's start button (type 14, the shipped plan of three exercises:
 * 20 s, 8 reps, 30 s), ready, exercise, rest, pause, quit with a reason. The exercise timer's ticks
 * are posted the way WorkoutTimer posts them; the ready and rest countdowns run on the looper clock.
 */
@RunWith(RobolectricTestRunner.class)
public class DoWorkoutTest {
    /**
     * The Robolectric application, used for intents, preferences and the stores that the tests
     * read back.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Holds each activity built through build(), so tearDown can destroy it and controllerOf can
     * find its controller for lifecycle steps.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Tick counter posted by second(); it starts at 0 for each test instance, so the first tick
     * posted is 1.
     */
    private int tick;

    @After
    public void tearDown() {
        // The workout timer is a singleton; stopping it keeps a timer that is still running from
        // feeding the next test.
        WorkoutTimer.getInstance().stop();
        CloudDataManager.getSharedInstance().clearCache(); // a process's cache: the next test starts a new one
        // Takes the activities down in build order; one that already finished during the test may
        // throw, which the catch absorbs.
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
    }

    /** The plan page of type 14, day 0, and its start button. */
    private ExerciseActivityNew startFromPlan(boolean newActionUi) {
        // The three flags are written before any page is built, so the workout page reads them at
        // creation and shows DoActionFragment2 with its pause button and variant toggles. commit()
        // writes synchronously, so the values are stored before the pages read them.
        if (newActionUi) {
            AdCacheReader.getPreferences(ctx).edit().putString("new_action_ui", "true")
                    .putString("action_layout_v_2", "true").putString("dumbbell_enabled", "true").commit();
        }
        Intent plan = new Intent(ctx, InstructionActivity.class).putExtra("tag_workout_type", 14)
                .putExtra("tag_day", 0).putExtra("tag_from", 1);
        InstructionActivity page = build(InstructionActivity.class, plan);
        // Two seconds of looper time let the plan page load its plan before the start button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        page.findViewById(R.id.btn_start).performClick();
        // Checking the class here makes a wrong target fail at this point rather than inside
        // build().
        Intent start = nextStarted(page);
        assertEquals(ExerciseActivityNew.class.getName(), start.getComponent().getClassName());
        // The workout page is built from the intent the plan page fired, so it sees the same type
        // and day extras.
        return build(ExerciseActivityNew.class, start);
    }

    private ActivityController<?> controllerOf(Activity a) {
        // Matches by identity; an activity not built through build() has no entry and fails the
        // test.
        for (ActivityController<?> c : controllers) if (c.get() == a) return c;
        throw new AssertionError();
    }

    /** The next activity started, skipping the TTS engine's data check. */
    private static Intent nextStarted(Activity a) {
        // An intent without a component is implicit; the loop drops those until it reaches an
        // explicit start, or returns null once the queue is empty.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && i.getComponent() == null) i = shadowOf(a).getNextStartedActivity();
        return i;
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** One timer second: a tick for the exercise, a second on the clock for the countdowns. */
    private void second() {
        // The pre-increment makes the posted counts run 1, 2, 3 across calls.
        EventBus.getDefault().post(new IntValueHolder(++tick, 0));
        // The ready and rest countdowns run as delayed work on the main looper, so one second of
        // looper time moves them in step with the exercise tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Checks before each second, so a page already showing returns with no time spent. Gives up
     * after 60 seconds or once the activity finishes; the error names the page and index it waited
     * for and the ones actually showing.
     */
    private Fragment runUntil(ExerciseActivityNew a, Class<?> fragment, int index) {
        for (int i = 0; i < 60 && !a.isFinishing(); i++) {
            if (fragment.isInstance(a.getFragment()) && a.workoutManager.getIndex() == index) {
                return a.getFragment();
            }
            second();
        }
        throw new AssertionError("no " + fragment.getSimpleName() + " at " + index + ", on "
                + a.getFragment() + " at " + a.workoutManager.getIndex());
    }

    /**
     * The finish button belongs to the workout library's resources, so its id comes from that
     * library's R class.
     */
    private static int doActionFinishId() {
        return com.cylalor.workoutprocesslib.R.id.action_btn_finish;
    }

    @Test
    public void workoutRunsFromThePlanToTheResultPage() {
        // Classic UI, so the exercise pages are DoActionFragment rather than DoActionFragment2.
        ExerciseActivityNew a = startFromPlan(false);
        assertTrue(a.getFragment() instanceof ReadyFragment);
        runUntil(a, sports.physical.fitness.frag.DoActionFragment.class, 0);
        // Exercise 0 is timed and moves on by itself; the rest page shown at index 1 comes before
        // the next exercise.
        runUntil(a, ExerciseRestFragment.class, 1);
        // The counted exercise ends when the user taps done.
        Fragment counted = runUntil(a, sports.physical.fitness.frag.DoActionFragment.class, 1);
        counted.requireView().findViewById(doActionFinishId()).performClick();
        // Runs the work posted by the click so the workout moves on before ticking resumes.
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(a, ExerciseRestFragment.class, 2);
        runUntil(a, sports.physical.fitness.frag.DoActionFragment.class, 2);
        // The last exercise lasts 30 s and ends by itself; 40 seconds leaves headroom, and the
        // loop stops as soon as the page finishes.
        for (int i = 0; i < 40 && !a.isFinishing(); i++) second();

        assertTrue(a.isFinishing());
        Intent result = nextStarted(a);
        assertEquals(ExerciseResultActivity.class.getName(), result.getComponent().getClassName());
        WorkoutHistory today = WorkoutStore.getWorkoutByDate(ctx,
                DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        // All three exercises completed land in the first session saved for today.
        assertEquals(3, today.sessions.get(0).exercises.size());
    }

    @Test
    public void theExercisePictureShowsOnTheExercisePageAndThePlanRow() throws Exception {
        ExerciseActivityNew a = startFromPlan(false);
        Fragment plank = runUntil(a, sports.physical.fitness.frag.DoActionFragment.class, 0);
        // Idles again so the picture is set on its view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView picture = plank.requireView().findViewById(com.cylalor.workoutprocesslib.R.id.action_iv_action);
        assertNotNull(picture.getDrawable()); // its 2D frames, as Plank ships Lottie (the preferred kind) too
        InstructionActivity plan = build(InstructionActivity.class, new Intent(ctx, InstructionActivity.class)
                .putExtra("tag_workout_type", 14).putExtra("tag_day", 0));
        // Row 0 of the plan list is the same first exercise shown on the exercise page.
        android.view.View row = WorkoutPlanPageTest.listed(plan).findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(((com.cytevex.widget.ActionPlayView) row.findViewById(R.id.tv_action_image)).getPlayer());
    }

    /** The ready countdown is counted by the workout timer that the page starts (real seconds here). */
    @Test
    public void readyCountdownSpeaksTheNextExerciseAndItsLastSecondsAndPauseHoldsIt() throws InterruptedException {
        // A five-second count-in, so the countdown speaks its last seconds down to 1 and the poll
        // below can wait for "2".
        sports.physical.fitness.data.PrefsCache.setCountinTime(ctx, 5);
        ExerciseActivityNew a = startFromPlan(false);
        // TTS is enabled only after the page is built; the spoken list is read from the shadow of
        // the engine held by the TTS settings.
        com.zj.lib.tts.TtsState.getInstance().setCanUseTts(ctx, true);
        org.robolectric.shadows.ShadowTextToSpeech tts = shadowOf(com.zj.lib.tts.TtsSettings.get(ctx).engine);
        // The timer counts in real time here, so the loop sleeps 100 ms and drains the looper up
        // to 80 times, about 8 s, until "2" has been spoken.
        for (int i = 0; i < 80 && !tts.getSpokenTextList().contains("2"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.view.View pause = a.getFragment().requireView().findViewById(R.id.ready_fab_pause);
        pause.performClick(); // 2 s left
        // Ten seconds of looper time would have ended the countdown if the pause were not holding
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(a.getFragment() instanceof ReadyFragment);
        pause.performClick();
        // Resuming with 2 s left, three seconds are enough to reach the exercise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.getFragment() instanceof sports.physical.fitness.frag.DoActionFragment);
        // On failure the message prints the whole spoken list; the expected entries are the "next"
        // phrase, the first exercise's 20 seconds, and the last seconds.
        assertTrue(tts.getSpokenTextList().toString(), tts.getSpokenTextList().containsAll(
                List.of(ctx.getString(R.string.wp_the_next), "20", "3", "2")));
    }

    @Test
    public void pauseHoldsTheExerciseAndResumeGoesOn() {
        ExerciseActivityNew a = startFromPlan(true);
        Fragment doing = runUntil(a, DoActionFragment2.class, 0);
        // The new UI's pause button starts PauseActivity instead of pausing in place.
        doing.requireView().findViewById(R.id.view_bg_pause_btn).performClick();
        Intent pause = nextStarted(a);
        assertEquals(PauseActivity.class.getName(), pause.getComponent().getClassName());
        ActivityController<?> c = controllerOf(a);
        // Puts the workout page in the background, as the pause page covering it would.
        c.pause().stop();
        // The 20 s exercise stays on screen while paused.
        for (int i = 0; i < 25; i++) second();
        // 25 ticks exceed the exercise's 20 s, so the same fragment instance still showing proves
        // the ticks were held.
        assertTrue(a.getFragment() == doing);

        PauseActivity p = build(PauseActivity.class, pause);
        p.findViewById(R.id.tv_resume).performClick();
        assertTrue(p.isFinishing());
        // Delivers the pause page's result to the workout page by hand; restart and resume then
        // bring it back to the foreground.
        shadowOf(a).receiveResult(pause, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        c.restart().resume();
        // After resuming, the exercise must go on to the rest before exercise 1.
        runUntil(a, ExerciseRestFragment.class, 1);
    }

    @Test
    public void quitWithAReasonSavesTheProgress() {
        ExerciseActivityNew a = startFromPlan(true);
        // Waits for exercise 1, so exercise 0 is complete when the user quits.
        runUntil(a, DoActionFragment2.class, 1);
        // Back asks for a reason by starting ExitActivity rather than leaving at once.
        a.onBackPressed();
        Intent exit = nextStarted(a);
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity e = build(ExitActivity.class, exit);
        e.findViewById(R.id.tv_too_hard).performClick();
        // Tapping a reason finishes the exit page with RESULT_OK, which the workout page treats as
        // quitting.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        shadowOf(a).receiveResult(exit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        // Two seconds let the workout page save and start the main page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The session cache holds the seconds counted and the exercise reached, here 2 and 1.
        assertEquals(2, sports.physical.fitness.data.SessionCache.getInstance(ctx).elapsedSeconds);
        assertEquals(1, sports.physical.fitness.data.SessionCache.getInstance(ctx).exerciseIndex);
        WorkoutHistory today = WorkoutStore.getWorkoutByDate(ctx,
                DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        // Only the completed first exercise is recorded for today.
        assertEquals(1, today.sessions.get(0).exercises.size());
    }

    @Test
    public void likeAndDislikeTheExercise() {
        ExerciseActivityNew a = startFromPlan(false);
        Fragment ready = a.getFragment();
        android.view.View like = ready.requireView().findViewById(R.id.action_iv_like);
        android.view.View dislike = ready.requireView().findViewById(R.id.action_iv_dislike);
        // Votes are read through the helper's companion; the first exercise is index 0 with action
        // id 4.
        LikeAndDislikeHelper.Companion votes = LikeAndDislikeHelper.Companion;
        // Votes are kept per exercise (index and action id) of this workout.
        like.performClick();
        assertEquals(LikeAndDislikeHelper.LIKE, (int) votes.getVote(0, 4));
        // A second like on an exercise that is already liked clears the vote back to NONE.
        like.performClick();
        assertEquals(LikeAndDislikeHelper.NONE, (int) votes.getVote(0, 4));
        dislike.performClick();
        // The dislike adds its reason panel as a child fragment; idling commits that transaction
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LikeAndDislikeHelper.DISLIKE, (int) votes.getVote(0, 4));

        // The dislike asks for a reason; giving one closes the panel.
        Fragment panel = ready.getChildFragmentManager().findFragmentByTag("DislikeFragment");
        assertNotNull(panel);
        panel.requireView().findViewById(R.id.tv_too_hard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ready.getChildFragmentManager().findFragmentByTag("DislikeFragment"));
        // Voting leaves the countdown running, so the first exercise still follows.
        runUntil(a, sports.physical.fitness.frag.DoActionFragment.class, 0);
    }

    /** The toggle's swap runs on a thread of its own and ends with a new exercise page. */
    private Fragment tapAndAwaitNewPage(ExerciseActivityNew a, int toggle) throws InterruptedException {
        // The swap replaces the fragment, so identity is what tells the new page apart.
        Fragment doing = a.getFragment();
        doing.requireView().findViewById(toggle).performClick();
        // Polls in real time, up to 50 rounds of 100 ms (about 5 s), draining the looper each
        // round so the swap thread's posted result is applied. If the page never changes, it is
        // returned anyway and the caller's assertions fail.
        for (int i = 0; i < 50 && a.getFragment() == doing; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a.getFragment();
    }

    private static String text(Fragment page, int id) {
        // Trimmed, because the shown texts may carry padding spaces.
        return ((android.widget.TextView) page.requireView().findViewById(id)).getText().toString().trim();
    }

    @Test
    public void switchTheExerciseToItsDumbbellVariantAndBack() throws Exception {
        // The shipped replace config holds difficulty 1 (the first-run level): Push-Ups (8) or Squats (16).
        sports.physical.fitness.data.AdjustDiffUtil.DiffSettings.instance.setDiff(1);
        // New UI, since only its exercise page has the dumbbell and standard toggles.
        ExerciseActivityNew a = startFromPlan(true);
        // Exercise 1 is the one the replace config swaps.
        runUntil(a, DoActionFragment2.class, 1);
        Fragment variant = tapAndAwaitNewPage(a, R.id.tv_dumbbell);
        assertEquals("Squats", text(variant, R.id.action_tv_action_name));
        assertEquals("x 16", text(variant, R.id.action_tv_times));
        // The variant is counted in reps, so its page keeps the done button.
        assertEquals(android.view.View.VISIBLE, variant.requireView().findViewById(doActionFinishId()).getVisibility());
        // the day's plan lists the variant
        InstructionActivity plan = build(InstructionActivity.class, new Intent(ctx, InstructionActivity.class)
                .putExtra("tag_workout_type", 14).putExtra("tag_day", 0));
        androidx.recyclerview.widget.RecyclerView list = WorkoutPlanPageTest.listed(plan);
        // The plan list shows the swapped exercise, so the swap changes the stored workout, not
        // only the page on screen.
        assertEquals("Squats", ((android.widget.TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_action_name)).getText().toString());

        // Switching back restores the standard exercise and its count.
        Fragment standard = tapAndAwaitNewPage(a, R.id.tv_standard);
        assertEquals("Push-Ups", text(standard, R.id.action_tv_action_name));
        assertEquals("x 8", text(standard, R.id.action_tv_times));
        // After the switch back, the cached workout's second item carries action id 3 again.
        assertEquals(3, CloudDataManager.getSharedInstance().getWorkout(ctx, 14, 0).getActionItems().get(1).actionId);
    }
}
