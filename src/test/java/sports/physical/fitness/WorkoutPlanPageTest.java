package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sports.physical.fitness.adapter.viewholder.LastWorkoutViewHolder;

/** The workout plan page, opened from a workout row of the Training tab. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlanPageTest {

  @Test
  public void aTrainingTabWorkoutShowsItsExercisesAndOpensTheirInfoAndTheWorkout() {
    MainActivity main = TrainingTabTest.openTab();
    RecyclerView tab = main.findViewById(R.id.recyclerView);
    tab.scrollToPosition(4);
    TrainingTabTest.idle();
    LastWorkoutViewHolder row = (LastWorkoutViewHolder) tab.findViewHolderForAdapterPosition(4); // beginner workout type 14
    row.itemView.findViewById(R.id.cl_content).performClick();
    Intent withWorkout = shadowOf(main).getNextStartedActivity();
    MainActivity host = Robolectric.buildActivity(MainActivity.class, withWorkout).setup().get();
    Intent planIntent = shadowOf(host).getNextStartedActivity();
    assertEquals(14, planIntent.getIntExtra("tag_workout_type", -1));

    InstructionActivity plan = Robolectric.buildActivity(InstructionActivity.class, planIntent).setup().get();
    TrainingTabTest.idle();
    RecyclerView list = plan.findViewById(R.id.recycler_view);
    assertTrue(list.getAdapter().getItemCount() > 0);
    View first = list.findViewHolderForAdapterPosition(0).itemView;
    assertTrue(((TextView) first.findViewById(R.id.tv_action_name)).getText().length() > 0);
    assertTrue(((TextView) first.findViewById(R.id.tv_action_num)).getText().length() > 0);

    first.performClick();
    assertEquals(ExerciseInfoActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    plan.findViewById(R.id.btn_start).performClick();
    assertEquals(ExerciseActivityNew.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
  }
}
