/*
 * Drives the Training tab (MainActivity tab 0) under Robolectric: it checks that the plan cards
 * list, the push-up level dialog, stored day progress and a body-part workout each lead to the
 * expected screen or value. Progress is set up through BaseChallenge and PrefsCache before the tab
 * is built, and the tab's cards then show it. The layout and tap helpers of DiscoverTabTest and
 * the listed helper of WorkoutPlanPageTest are reused.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sports.physical.fitness.adapter.viewholder.WorkoutViewHolder;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.WorkoutUtils;

/** The Training tab (MainActivity tab 0): its plans, a plan's day progress and the push-up level pick. */
@RunWith(RobolectricTestRunner.class)
public class TrainingTabTest {

  static void idle() {
    // idleFor also runs tasks delayed by up to two seconds, not only those due now.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
  }

  static MainActivity openTab() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 0)).setup().get();
    idle();
    return main;
  }

  @Test
  public void fullBodyPlanAsksThePushUpLevelThenOpensThePlan() {
    MainActivity main = openTab();
    RecyclerView list = main.findViewById(R.id.recyclerView);
    // Position 1 is the full-body card; the view holder exists only once setup() has laid the list
    // out.
    WorkoutViewHolder card = (WorkoutViewHolder) list.findViewHolderForAdapterPosition(1);
    assertEquals(main.getString(R.string.full_body), card.title.getText().toString());
    assertTrue(list.getAdapter().getItemCount() > 15);

    card.card.performClick();
    idle();
    Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    // The level dialog sits among the child fragments of the fragment in fl_content, so it is
    // searched for recursively.
    DialogFragment dialog = (DialogFragment) findDialog(home);
    dialog.getDialog().findViewById(R.id.ly_intermediate).performClick();
    idle();
    // Choosing intermediate stores level 1 for plan 21 and then opens InstructionActivity for that
    // plan.
    assertEquals(1, WorkoutUtils.getPushUpLevel(main, 21));
    Intent plan = shadowOf(main).getNextStartedActivity();
    assertEquals(InstructionActivity.class.getName(), plan.getComponent().getClassName());
    assertEquals(21, plan.getIntExtra("tag_workout_type", -1));
  }

  /**
   * Depth-first over child fragment managers; returns the first DialogFragment found, or null if
   * there is none.
   */
  private static Fragment findDialog(Fragment parent) {
    for (Fragment f : parent.getChildFragmentManager().getFragments()) {
      if (f instanceof DialogFragment) return f;
      Fragment inner = findDialog(f);
      if (inner != null) return inner;
    }
    return null;
  }

  @Test
  public void aStartedPlanShowsItsDaysLeftAndAdvancesOnlyFromTheCurrentDay() {
    Context context = RuntimeEnvironment.getApplication();
    PrefsCache.setCurrentType(context, 21);
    BaseChallenge.markChallengeStarted(context, 21);
    BaseChallenge.setSelectedDayIndex(context, 0, 21);
    // With day 0 selected and current, finishing it moves the current index from 0 to 1.
    BaseChallenge.updateDayProgress(context); // day 1 done
    assertEquals(1, BaseChallenge.getCurrentDayIndex(context, 21));
    // The selected day is still 0, behind the current day 1, so the index stays at 1.
    BaseChallenge.updateDayProgress(context); // replaying day 1 moves nothing
    assertEquals(1, BaseChallenge.getCurrentDayIndex(context, 21));
    assertEquals(0, BaseChallenge.getCurrentDayIndex(context, 25)); // the lower-body plan keeps its own days

    MainActivity main = openTab();
    RecyclerView list = main.findViewById(R.id.recyclerView);
    WorkoutViewHolder card = (WorkoutViewHolder) list.findViewHolderForAdapterPosition(1);
    // One day done out of 28 leaves 27 days, and 1/28 is about 3.57%, which is shown as "4%".
    assertEquals("4%", card.tvLabel.getText().toString());
    assertTrue(card.tvDayLeft.getText().toString().startsWith("27"));
  }

  @Test
  public void aBodyPartWorkoutOpensItsPlanWithItsExercises() throws Exception {
    MainActivity main = openTab();
    RecyclerView list = main.findViewById(R.id.recyclerView);
    // The list is laid out first so the row for type 26 is bound and can be found by its title.
    DiscoverTabTest.layout(list);
    DiscoverTabTest.tap(list, WorkoutUtils.getWorkoutTitle(main, 26)); // arm, beginner
    // The tap starts another MainActivity, which in turn starts InstructionActivity; each is built
    // from the intent the previous one started.
    MainActivity host = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    InstructionActivity plan = Robolectric.buildActivity(InstructionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    assertEquals(3, WorkoutPlanPageTest.listed(plan).getAdapter().getItemCount()); // file/d_ar_1
  }
}
