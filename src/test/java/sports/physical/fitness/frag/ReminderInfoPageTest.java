/*
 * Builds ExerciseInfoActivity from an intent holding a one-exercise WorkoutData and the ActionItem
 * itself, idles the main looper, then reads what the page shows. The first test supplies tips
 * keyed by action id 5 and expects the name joined with time and unit. The second supplies no tips
 * and only checks that the page stays open.
 */
package sports.physical.fitness.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.zj.lib.guidetips.ExerciseVo;
import java.util.Collections;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sports.physical.fitness.ExerciseInfoActivity;

/** The exercise info page (ExerciseInfoActivity hosting ReminderInfoFragment) shows the tapped exercise. */
@RunWith(RobolectricTestRunner.class)
public class ReminderInfoPageTest {
  @Test
  public void infoPageShowsTheExercise() {
    // Action 5 lasts 30 with unit s, so the name line should read Jumping jacks 30s: the tip's
    // name followed by time and unit.
    ActionItem action = new ActionItem();
    action.actionId = 5;
    action.time = 30;
    action.unit = "s";
    ExerciseVo vo = new ExerciseVo();
    vo.name = "Jumping jacks";
    vo.introduce = "Jump and clap.";
    // The last map is keyed by action id 5, matching the action, so the page can find its name and
    // introduction.
    WorkoutData workout = new WorkoutData(1, Collections.singletonList(action), new HashMap<>(), Collections.singletonMap(5, vo));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseInfoActivity.class)
        .putExtra("workout_data", workout).putExtra("action_data", action);
    Activity a = Robolectric.buildActivity(ExerciseInfoActivity.class, intent).setup().get();
    // Runs pending main-looper work so the page's text is set before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Jumping jacks 30s", ((TextView) a.findViewById(com.cylalor.workoutprocesslib.R.id.info_tv_action_name)).getText().toString());
    assertEquals("Jump and clap.", ((TextView) a.findViewById(com.cylalor.workoutprocesslib.R.id.info_tv_introduce)).getText().toString());
  }

  @Test
  public void infoPageOpensForExerciseWithoutTips() {
    ActionItem action = new ActionItem();
    action.actionId = 5;
    action.time = 30;
    // The last map is empty, so there is no entry for action 5, and unit is left unset.
    WorkoutData workout = new WorkoutData(1, Collections.singletonList(action), new HashMap<>(), new HashMap<>());
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseInfoActivity.class)
        .putExtra("workout_data", workout).putExtra("action_data", action);
    Activity a = Robolectric.buildActivity(ExerciseInfoActivity.class, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // isFinishing stays false, so the activity did not close itself when no tips were found for
    // the action.
    assertFalse(a.isFinishing());
  }
}
