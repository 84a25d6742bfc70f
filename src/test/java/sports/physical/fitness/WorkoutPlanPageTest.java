package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    first.performClick();
    Intent info = shadowOf(plan).getNextStartedActivity();
    assertEquals(ExerciseInfoActivity.class.getName(), info.getComponent().getClassName());
    assertEquals(1, ((ActionItem) info.getSerializableExtra("action_data")).actionId);
    plan.findViewById(R.id.btn_start).performClick();
    assertEquals(ExerciseActivityNew.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
  }
}
