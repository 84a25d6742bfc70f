/*
 * Robolectric tests of the workout player flow through Host, a CommonDoActionActivity built on a
 * two-exercise session: ready page, timed exercise, rest, counted exercise, finish, previous and
 * next, pause, the info page and its video, the exit dialog, the 60-second challenge, spoken cues,
 * and clamping of saved progress. Timer seconds are simulated: idle stops WorkoutTimer before it
 * pumps the main looper, and ticks posts one IntValueHolder on the EventBus per second. Pages are
 * found as the visible fragment and clicked by view id. pauseAllowed is static, so tearDown resets
 * it and destroys the activity after each test.
 */
package com.cylalor.workoutprocesslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.model.WorkoutSession;
import com.cylalor.workoutprocesslib.ui.ActionInfoFragment;
import com.cylalor.workoutprocesslib.ui.ChallengeFragment;
import com.cylalor.workoutprocesslib.ui.CommonDoActionActivity;
import com.cylalor.workoutprocesslib.ui.DoActionFragment;
import com.cylalor.workoutprocesslib.ui.PauseFragment;
import com.cylalor.workoutprocesslib.ui.ReadyFragment;
import com.cylalor.workoutprocesslib.ui.RestFragment;
import com.cylalor.workoutprocesslib.utils.WorkoutTimer;
import com.cylalor.workoutprocesslib.view.ExerciseExitDialog;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsSettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WorkoutFlowTest {

    /** The app's part: a host that hands the library a two-exercise workout (timed 3 s, then 5 reps). */
    public static class Host extends CommonDoActionActivity {
        /**
         * Static because Robolectric creates the activity; tests set it before start and tearDown
         * sets it back to false.
         */
        static boolean pauseAllowed;
        boolean finished;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the views inflated there already have a Material theme.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected WorkoutSession createWorkoutManager() {
            // Progress 0 starts the session at the first exercise.
            return WorkoutSession.create(this, source(0));
        }

        @Override
        public boolean isPauseAllowed() {
            return pauseAllowed;
        }

        @Override
        protected void setControlsEnabled(boolean state) {
        }

        @Override
        protected boolean isVoiceEnabled() {
            return true;
        }

        @Override
        protected boolean isCountdownEnabled() {
            return false;
        }

        @Override
        protected void onActionFinished() {
            // Records the end of the workout and leaves the activity open, so tests can assert on
            // it.
            finished = true;
        }
    }

    private static WorkoutData workout() {
        List<ActionItem> items = new ArrayList<>();
        Map<Integer, ExerciseVo> exercises = new HashMap<>();
        // Each row is id, name, unit, then time: exercise 1 is timed ("s", 3) and exercise 2 is
        // counted ("c", 5).
        String[][] specs = {{"1", "Jumping jacks", "s", "3"}, {"2", "Push-ups", "c", "5"}};
        for (String[] s : specs) {
            ActionItem item = new ActionItem();
            item.actionId = Integer.parseInt(s[0]);
            item.unit = s[2];
            item.time = Integer.parseInt(s[3]);
            items.add(item);
            ExerciseVo vo = new ExerciseVo();
            vo.id = item.actionId;
            vo.name = s[1];
            vo.unit = s[2];
            // The id at the end of this URL is what the info-page test expects as the videoid in
            // the loaded page.
            vo.videoUrl = "https://www.youtube.com/watch?v=abcdefghij" + s[0];
            exercises.put(item.actionId, vo);
        }
        return new WorkoutData(7, items, new HashMap<>(), exercises);
    }

    private Host host;
    private ActivityController<Host> controller;

    private Host start(Intent intent) {
        // setup() runs create, start and resume, and the idle after it settles the first page.
        controller = Robolectric.buildActivity(Host.class, intent).setup();
        host = controller.get();
        idle();
        return host;
    }

    private void idle() {
        // Stopped before each pump so the real timer cannot add seconds; only the ticks a test
        // posts move the workout.
        WorkoutTimer.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // One posted event per simulated second, each followed by idle so the page reacts
            // before the next one.
            EventBus.getDefault().post(new IntValueHolder(i, 0));
            idle();
        }
    }

    private Fragment shown() {
        // Returns the first visible fragment in the manager's order, or null, in which case
        // click() would throw.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    private void click(int id) {
        shown().getView().findViewById(id).performClick();
        idle();
    }

    @After
    public void tearDown() {
        Host.pauseAllowed = false;
        // Tests that never call start leave controller null, as the session-only test does.
        if (controller != null) controller.pause().stop().destroy();
        WorkoutTimer.getInstance().stop();
    }

    @Test
    public void readyExerciseRestNextAndFinish() {
        start(null);
        assertTrue(shown() instanceof ReadyFragment);
        // the 10-second ready countdown runs out by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idle();
        assertTrue(shown() instanceof DoActionFragment);
        // timed: a 3-tick count-in, then 3 seconds, and the next tick ends it
        ticks(6);
        assertTrue(shown() instanceof RestFragment);
        // The rest page already shows the index of the next exercise.
        assertEquals(1, host.workoutManager.getIndex());
        click(R.id.rest_btn_skip);
        assertTrue(shown() instanceof DoActionFragment);
        assertFalse(host.workoutManager.isTimed());
        // counted: ticks do not end it; the finish button on the last exercise ends the workout
        ticks(8);
        assertFalse(host.finished);
        click(R.id.action_btn_finish);
        assertTrue(host.finished);
        // Finishing on the last exercise calls onActionFinished and does not move the index past
        // 1.
        assertEquals(1, host.workoutManager.getIndex());
    }

    @Test
    public void previousAndNextMoveOneExerciseThroughTheRestPage() {
        start(null);
        click(R.id.ready_tv_skip);
        // Next goes through the rest page, which already shows index 1.
        click(R.id.action_progress_next_btn);
        assertTrue(shown() instanceof RestFragment);
        assertEquals(1, host.workoutManager.getIndex());
        click(R.id.rest_btn_skip);
        // Previous from the second exercise goes back to index 0, again through a rest page.
        click(R.id.action_btn_pre);
        assertEquals(0, host.workoutManager.getIndex());
        // there is nothing before the first exercise
        click(R.id.rest_btn_skip);
        // On the first exercise the previous button is hidden but keeps its space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, shown().getView().findViewById(R.id.action_progress_pre_btn).getVisibility());
    }

    @Test
    public void sixtySecondChallengeEndsAfterAMinute() {
        start(new Intent().putExtra("is_challenge", true));
        assertTrue(shown() instanceof ChallengeFragment);
        // a swipe in the first 10 seconds asks to quit instead of finishing
        ((com.cylalor.workoutprocesslib.view.SwipeView.SwipeListener) shown()).onNextStep();
        idle();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("DialogExit"));
        ((ExerciseExitDialog) host.getSupportFragmentManager().findFragmentByTag("DialogExit")).dismiss();
        idle();
        // 64 ticks leave the challenge running, and one more ends it.
        ticks(4 + 60);
        assertFalse(host.finished);
        ticks(1);
        assertTrue(host.finished);
    }

    @Test
    public void pauseShowsThePausePageAndResumeGoesBackToTheExercise() {
        Host.pauseAllowed = true;
        start(null);
        click(R.id.ready_tv_skip);
        ticks(5);
        click(R.id.action_fab_pause);
        assertTrue(shown() instanceof PauseFragment);
        click(R.id.pause_btn_resume);
        assertTrue(shown() instanceof DoActionFragment);
        // Resume comes back to the same exercise and keeps index 0.
        assertEquals(0, host.workoutManager.getIndex());
    }

    @Test
    public void aDoubleTapOnSkipCountsTheReadySecondsOnce() {
        start(null);
        ticks(3);
        View skip = shown().getView().findViewById(R.id.ready_tv_skip);
        // Both clicks land before idle, so the second arrives while the first is still pending;
        // the exercise must still start with only the 3 ready seconds.
        skip.performClick();
        skip.performClick();
        idle();
        assertTrue(shown() instanceof DoActionFragment);
        assertEquals(3, host.workoutManager.getSeconds());
    }

    @Test
    public void nextOnThePausePageKeepsTheExerciseSeconds() {
        Host.pauseAllowed = true;
        start(null);
        click(R.id.ready_tv_skip);
        ticks(5);
        click(R.id.action_fab_pause);
        click(R.id.pause_btn_next);
        // the seconds done before the pause count for the exercise left
        assertEquals(1, host.workoutManager.getIndex());
        // Next from the pause page moves to the counted exercise, and the reps show 3.
        assertEquals(3, host.workoutManager.getReps());
    }

    @Test
    public void infoPageOpensTheVideoAndBackReturnsToTheSameExercise() {
        start(null);
        click(R.id.ready_tv_skip);
        Fragment exercise = shown();
        click(R.id.action_iv_video);
        assertTrue(shown() instanceof ActionInfoFragment);
        click(R.id.info_btn_watch_video);
        // The player is the first child of the container that the watch button fills.
        WebView web = (WebView) ((android.view.ViewGroup) shown().getView().findViewById(R.id.info_webview_container)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:////android_asset/pauseVideo/webvideo.html?videoid=abcdefghij1&"));
        click(R.id.info_btn_back);
        // Back returns the same fragment instance and removes the info fragment from the manager.
        assertTrue(shown() == exercise);
        assertFalse(host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ActionInfoFragment));
    }

    @Test
    public void backAsksBeforeQuittingAndQuitClosesTheWorkout() {
        start(null);
        host.onBackPressed();
        idle();
        ExerciseExitDialog dialog = (ExerciseExitDialog) host.getSupportFragmentManager().findFragmentByTag("DialogExit");
        // Back only shows the exit dialog; the activity finishes only when quit is pressed.
        assertFalse(host.isFinishing());
        dialog.getView().findViewById(R.id.btn_quit).performClick();
        idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void coachSpeaksTheStartAndTheLastSeconds() {
        // The TTS manager is shared across tests, so it is released and set up again with a US
        // locale here.
        TtsManager.getInstance().release(RuntimeEnvironment.getApplication());
        TtsManager.getInstance().init(RuntimeEnvironment.getApplication(), Locale.US, null, null);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech tts = shadowOf(TtsSettings.get(RuntimeEnvironment.getApplication()).engine);
        // The shadow engine does not call its init listener by itself, so the test reports success
        // by hand before the workout starts.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        start(null);
        click(R.id.ready_tv_skip);
        ticks(6);
        List<String> spoken = tts.getSpokenTextList();
        assertTrue(spoken.toString(), spoken.containsAll(List.of("Start", "3", "2", "1")));
        // Called only when the assertions pass, so a failure leaves the engine set up.
        TtsManager.getInstance().release(RuntimeEnvironment.getApplication());
    }

    @Test
    public void sessionStartsAtSavedProgressAndClampsToTheLastExercise() {
        // With two exercises, 50 starts at index 1, the counted exercise.
        WorkoutSession half = WorkoutSession.create(RuntimeEnvironment.getApplication(), source(50));
        assertEquals(1, half.getIndex());
        assertFalse(half.isTimed());
        // 150 is clamped to index 1, the last exercise, instead of running past the list.
        WorkoutSession over = WorkoutSession.create(RuntimeEnvironment.getApplication(), source(150));
        assertEquals(1, over.getIndex());
        over.setIndex(0);
        // setIndex alone does not refresh the current exercise; reset reloads it, so isTimed and
        // getCurrentInfo then describe index 0.
        over.reset(RuntimeEnvironment.getApplication());
        assertTrue(over.isTimed());
        assertEquals("Jumping jacks", over.getCurrentInfo().name);
    }

    private static WorkoutSource source(int percent) {
        // Each getWorkout call builds a new workout, so sessions never share ActionItem objects.
        return new WorkoutSource() {
            @Override
            public WorkoutData getWorkout() {
                return workout();
            }

            @Override
            public int getProgress() {
                return percent;
            }
        };
    }
}
