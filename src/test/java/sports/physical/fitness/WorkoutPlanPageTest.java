/*
 * Tests InstructionActivity, the page that lists one day of a workout plan. A test reaches it
 * through the Training tab's card, or directly through open or openController, which wait for the
 * explore config and pass tag_workout_type with tag_day 0. listed then waits for the recycler view
 * and its adapter and lays it out so rows can be read. The tests check row text, then follow
 * clicks into the exercise info dialog, the replace page and the workout start, feeding results
 * back with receiveResult. The download tests start a local server process and destroy it in
 * finally.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cylalor.explore.ExploreManager;
import com.cylalor.workouthelper.config.WorkoutUrls;
import com.cylalor.workouthelper.vo.ActionItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import sports.physical.fitness.adapter.viewholder.WorkoutViewHolder;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.view.UnlockTrainingDialog;

/** The workout plan page, opened from the Training tab's full-body plan. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlanPageTest {
  /**
   * Runs before every test, so each test starts with no workout built whatever order JUnit runs
   * them in.
   */
  @org.junit.Before
  public void noWorkoutBuiltYet() {
    CloudDataManager.getSharedInstance().clearCache(); // the process-wide cache outlives a test's application
  }

  @Test
  public void aPlanDayShowsItsExercisesAndOpensTheirInfoAndTheWorkout() {
    WorkoutUtils.setPushUpLevelDialogShown(RuntimeEnvironment.getApplication(), 21, true); // level chosen in the guide
    WorkoutUtils.setPushUpLevel(RuntimeEnvironment.getApplication(), 21, 0); // beginner
    // openTab comes from TrainingTabTest; adapter position 1 on that tab is the plan card clicked
    // below.
    MainActivity main = TrainingTabTest.openTab();
    RecyclerView tab = main.findViewById(R.id.recyclerView);
    ((WorkoutViewHolder) tab.findViewHolderForAdapterPosition(1)).card.performClick(); // the full-body plan, its current day
    // The card's click only records an intent; building InstructionActivity from it gives the plan
    // page the same extras the app would.
    Intent planIntent = shadowOf(main).getNextStartedActivity();

    InstructionActivity plan = Robolectric.buildActivity(InstructionActivity.class, planIntent).setup().get();
    // Runs pending work so the day's exercises are in the adapter before it is read.
    TrainingTabTest.idle();
    RecyclerView list = plan.findViewById(R.id.recycler_view);
    assertEquals(4, list.getAdapter().getItemCount()); // day 1 of the shipped plan
    View first = list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Jumping Jacks", ((TextView) first.findViewById(R.id.tv_action_name)).getText().toString());
    // Timed exercises show mm:ss (20 seconds as 00:20), while counted ones show x and the count,
    // as in the second row's x8.
    assertEquals("00:20", ((TextView) first.findViewById(R.id.tv_action_num)).getText().toString());
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("x8", ((TextView) second.findViewById(R.id.tv_action_num)).getText().toString());

    first.performClick(); // the exercise's info, with its video link and the replace button
    TrainingTabTest.idle();
    // The info dialog is a fragment tagged ExerciseInfoDialog; requireView throws if it has no
    // view yet, which would fail the test.
    View dialog = plan.getSupportFragmentManager().findFragmentByTag("ExerciseInfoDialog").requireView();
    dialog.findViewById(R.id.iv_video).performClick();
    Intent info = shadowOf(plan).getNextStartedActivity();
    assertEquals(ExerciseInfoActivity.class.getName(), info.getComponent().getClassName());
    // The info page receives the tapped exercise as action_data, and the first row, Jumping Jacks,
    // has action id 1.
    assertEquals(1, ((ActionItem) info.getSerializableExtra("action_data")).actionId);
    ExerciseInfoActivity infoPage = Robolectric.buildActivity(ExerciseInfoActivity.class, info).setup().get();
    // A fragment in fl_content after setup shows that the info page built its content from the
    // intent.
    assertNotNull(infoPage.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    // replacing the exercise: the pick comes back to the plan page and is kept for the day
    dialog.findViewById(R.id.btn_replace).performClick();
    // The replace page is started for a result, so its intent comes from the for-result queue and
    // is passed back to receiveResult as the matching request.
    Intent request = shadowOf(plan).getNextStartedActivityForResult().intent;
    ReplaceExerciseActivity replace = Robolectric.buildActivity(ReplaceExerciseActivity.class, request).setup().get();
    android.widget.ListView choices = replace.findViewById(com.asthewind.yangqiworkout.R.id.tj);
    // The action id is read back from the same position, so the check does not depend on which
    // exercise is offered there.
    choices.performItemClick(null, 3, 3); // the first exercise offered instead
    int picked = ((sports.physical.fitness.challenge.WorkoutAction) choices.getItemAtPosition(3)).getActionId();
    replace.findViewById(R.id.btn_save).performClick();
    // Hands the replace page's result intent to the plan page as if that page had finished with
    // RESULT_OK.
    shadowOf(plan).receiveResult(request, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
    TrainingTabTest.idle();
    // The shared cache's workout for the same arguments as the level set above now starts with the
    // picked exercise, so the pick is kept for the day.
    assertEquals(picked, CloudDataManager.getSharedInstance().getWorkout(plan, 21, 0).getActionItems().get(0).actionId);
    View replaced = list.findViewHolderForAdapterPosition(0).itemView;
    // Only checks that the row shows some name, since the test does not fix which exercise was
    // picked.
    assertTrue(((TextView) replaced.findViewById(R.id.tv_action_name)).getText().length() > 0);
    plan.findViewById(R.id.btn_start).performClick();
    assertEquals(ExerciseActivityNew.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
  }

  /** Opens the plan page of a workout (day 0) as the Discover, HIIT and list pages do. */
  static InstructionActivity open(int type) throws InterruptedException {
    // get() drops the controller; tests that must pause and resume the page use openController
    // instead.
    return openController(type).get();
  }

  /**
   * Waits until ExploreManager has a config, then builds and sets up the page for the given type
   * at day 0. The returned controller lets a test drive lifecycle steps such as pause and resume.
   */
  static ActivityController<InstructionActivity> openController(int type) throws InterruptedException {
    DiscoverTabTest.await(() -> ExploreManager.getConfig() != null);
    return Robolectric.buildActivity(InstructionActivity.class, new Intent(RuntimeEnvironment.getApplication(), InstructionActivity.class)
        .putExtra("tag_workout_type", type).putExtra("tag_day", 0)).setup();
  }

  /**
   * Waits for the recycler view and its adapter, lays the list out so holders exist for position
   * lookups, and returns that list.
   */
  static RecyclerView listed(InstructionActivity page) throws InterruptedException {
    DiscoverTabTest.await(() -> page.findViewById(R.id.recycler_view) != null
        && ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter() != null);
    RecyclerView list = page.findViewById(R.id.recycler_view);
    DiscoverTabTest.layout(list);
    return list;
  }

  @Test
  public void anExerciseReplacedOnThePlanPageShowsItsPicture() throws Exception {
    InstructionActivity plan = open(14); // Abs Beginner: Plank, Push-Ups, Jumping Jacks
    RecyclerView list = listed(plan);
    // Row 0 is Plank; clicking it opens the info dialog, whose replace button starts the replace
    // page.
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    TrainingTabTest.idle();
    plan.getSupportFragmentManager().findFragmentByTag("ExerciseInfoDialog").requireView()
        .findViewById(R.id.btn_replace).performClick();
    Intent request = shadowOf(plan).getNextStartedActivityForResult().intent;
    // Keeps the current adapter so the wait below can tell when the list has received a new one.
    RecyclerView.Adapter<?> before = list.getAdapter();
    // the replace page's result: Squats (2) for Plank (4), an exercise from outside the plans' own lists
    shadowOf(plan).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("replalce_id", 2).putExtra("curr_action_id", 4));
    DiscoverTabTest.await(() -> list.getAdapter() != before); // the day's workout built again
    DiscoverTabTest.layout(list);
    View row = list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Squats", ((TextView) row.findViewById(R.id.tv_action_name)).getText().toString());
    // A non-null player on the image view shows that a picture was set up for an exercise taken
    // from outside the plan's own list.
    assertNotNull(((com.cytevex.widget.ActionPlayView) row.findViewById(R.id.tv_action_image)).getPlayer());
  }

  @Test
  public void aDiscoverWorkoutNotOnTheDeviceIsDownloadedFromTheServerListedAndStarted() throws Exception {
    // The finally block destroys this process even when an assertion fails, so no server outlives
    // the test.
    Process server = WorkoutDownloadTest.startServer();
    try {
      InstructionActivity page = open(10102); // Core crusher, free
      RecyclerView list = listed(page);
      // The workout was not on the device, so these three rows can only have come from the
      // download; listed waited for them.
      assertEquals(3, list.getAdapter().getItemCount());
      assertEquals("Plank", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_action_name)).getText().toString());
      page.findViewById(R.id.btn_start).performClick();
      assertEquals(ExerciseActivityNew.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

      // On the same server run, a locked workout still lists its rows, but start opens no activity
      // and shows UnlockTrainingDialog instead.
      InstructionActivity locked = open(10080); // HIIT advanced: a video or premium unlocks it
      listed(locked);
      locked.findViewById(R.id.btn_start).performClick();
      assertNull(shadowOf(locked).getNextStartedActivity());
      assertTrue(ShadowDialog.getLatestDialog() instanceof UnlockTrainingDialog);
    } finally {
      server.destroy();
    }
  }

  @Test
  public void aFailedDownloadSaysSoAndStartAsksAgain() throws Exception {
    // Set before open, so the page's first download goes to this address and fails.
    WorkoutUrls.setDownloadUrl("http://127.0.0.1:9/workout/download"); // nothing listens there
    InstructionActivity page = open(10103);
    TextView start = page.findViewById(R.id.btn_start);
    // Polls until the start button's text becomes the download_failed_retry string, which marks
    // the failure as handled.
    DiscoverTabTest.await(() -> start.getText().toString().equals(page.getString(R.string.download_failed_retry)));
    Process server = WorkoutDownloadTest.startServer();
    try {
      // Clicking the button in its retry state asks for the download again, and the list then
      // fills with three items.
      start.performClick();
      assertEquals(3, listed(page).getAdapter().getItemCount());
    } finally {
      server.destroy();
    }
  }

  @Test
  public void thePushUpLevelPicksThePlanVariant() throws Exception {
    // Marks the level dialog as shown and sets level 0, so the page opens on the beginner variant.
    WorkoutUtils.setPushUpLevelDialogShown(RuntimeEnvironment.getApplication(), 21, true);
    WorkoutUtils.setPushUpLevel(RuntimeEnvironment.getApplication(), 21, 0);
    InstructionActivity page = open(21);
    View first = listed(page).findViewHolderForAdapterPosition(0).itemView;
    assertEquals("00:20", ((TextView) first.findViewById(R.id.tv_action_num)).getText().toString()); // beginner
    // The menu item opens the DialogPushUpLevel fragment; picking ly_advanced rebuilds the list,
    // so listed is called again for the new rows.
    shadowOf(page).clickMenuItem(R.id.action_pushup_level);
    TrainingTabTest.idle();
    ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("DialogPushUpLevel"))
        .getDialog().findViewById(R.id.ly_advanced).performClick();
    TrainingTabTest.idle();
    first = listed(page).findViewHolderForAdapterPosition(0).itemView;
    assertEquals("00:40", ((TextView) first.findViewById(R.id.tv_action_num)).getText().toString()); // file/upper_3
  }

  @Test
  public void anExercisesInfoStillShowsItsAnimationAfterThePageComesBack() throws Exception {
    // Keeps the controller so the same activity can be paused and resumed below.
    ActivityController<InstructionActivity> plan = openController(14);
    listed(plan.get()).findViewHolderForAdapterPosition(0).itemView.performClick();
    TrainingTabTest.idle();
    // The iv_exercise container is held before the pause, so the check after resume reads the same
    // view instance.
    ViewGroup animation = plan.get().getSupportFragmentManager().findFragmentByTag("ExerciseInfoDialog").requireView().findViewById(R.id.iv_exercise);
    plan.pause().resume(); // the user leaves the page with the info open and comes back
    // At least one child means the animation is still attached after the page comes back.
    assertTrue(animation.getChildCount() > 0);
  }

  @Test
  public void theExercisePreviewLoadsTheVideoOfEachExerciseShown() {
    // Extras workout_type 14 and pos 0 open the preview on the first exercise of that workout.
    ExercisePreviewActivity preview = Robolectric.buildActivity(ExercisePreviewActivity.class, // from the debug menu's exercise list
        new Intent(RuntimeEnvironment.getApplication(), ExercisePreviewActivity.class).putExtra("workout_type", 14).putExtra("pos", 0)).setup().get();
    ViewGroup video = preview.findViewById(R.id.web_rl);
    // The first child of web_rl is the current exercise's video view.
    View plankVideo = video.getChildAt(0);
    assertNotNull(plankVideo);
    preview.findViewById(R.id.btn_next).performClick();
    // After next, the child at 0 is a different view, so each exercise shown gets its own video
    // view.
    assertNotSame(plankVideo, video.getChildAt(0));
  }
}
