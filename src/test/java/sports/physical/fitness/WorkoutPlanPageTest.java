package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cylalor.workouthelper.vo.ActionItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sports.physical.fitness.adapter.viewholder.WorkoutViewHolder;
import sports.physical.fitness.utils.CloudDataManager;
import sports.physical.fitness.utils.WorkoutUtils;

/** The workout plan page, opened from the Training tab's full-body plan. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlanPageTest {

  @Test
  public void aPlanDayShowsItsExercisesAndOpensTheirInfoAndTheWorkout() {
    WorkoutUtils.setPushUpLevelDialogShown(RuntimeEnvironment.getApplication(), 21, true); // level chosen in the guide
    MainActivity main = TrainingTabTest.openTab();
    RecyclerView tab = main.findViewById(R.id.recyclerView);
    ((WorkoutViewHolder) tab.findViewHolderForAdapterPosition(1)).card.performClick(); // the full-body plan, its current day
    Intent planIntent = shadowOf(main).getNextStartedActivity();

    InstructionActivity plan = Robolectric.buildActivity(InstructionActivity.class, planIntent).setup().get();
    TrainingTabTest.idle();
    RecyclerView list = plan.findViewById(R.id.recycler_view);
    assertEquals(4, list.getAdapter().getItemCount()); // day 1 of the shipped plan
    View first = list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("Jumping Jacks", ((TextView) first.findViewById(R.id.tv_action_name)).getText().toString());
    assertEquals("00:20", ((TextView) first.findViewById(R.id.tv_action_num)).getText().toString());
    View second = list.findViewHolderForAdapterPosition(1).itemView;
    assertEquals("x8", ((TextView) second.findViewById(R.id.tv_action_num)).getText().toString());

    first.performClick(); // the exercise's info, with its video link and the replace button
    TrainingTabTest.idle();
    View dialog = plan.getSupportFragmentManager().findFragmentByTag("ExerciseInfoDialog").requireView();
    dialog.findViewById(R.id.iv_video).performClick();
    Intent info = shadowOf(plan).getNextStartedActivity();
    assertEquals(ExerciseInfoActivity.class.getName(), info.getComponent().getClassName());
    assertEquals(1, ((ActionItem) info.getSerializableExtra("action_data")).actionId);
    ExerciseInfoActivity infoPage = Robolectric.buildActivity(ExerciseInfoActivity.class, info).setup().get();
    assertNotNull(infoPage.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    // replacing the exercise: the pick comes back to the plan page and is kept for the day
    dialog.findViewById(R.id.btn_replace).performClick();
    Intent request = shadowOf(plan).getNextStartedActivityForResult().intent;
    ReplaceExerciseActivity replace = Robolectric.buildActivity(ReplaceExerciseActivity.class, request).setup().get();
    replace.findViewById(R.id.btn_save).performClick(); // nothing picked: -1, the plan stays
    shadowOf(plan).receiveResult(request, Activity.RESULT_OK, shadowOf(replace).getResultIntent());
    assertEquals(1, CloudDataManager.getSharedInstance().getWorkout(plan, 21, 0).getActionItems().get(0).actionId);
    // (the shipped data holds no other exercise of this group to pick: the result names one)
    shadowOf(plan).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("replalce_id", 3).putExtra("curr_action_id", 1));
    assertEquals(3, CloudDataManager.getSharedInstance().getWorkout(plan, 21, 0).getActionItems().get(0).actionId);
    plan.findViewById(R.id.btn_start).performClick();
    assertEquals(ExerciseActivityNew.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
  }
}
