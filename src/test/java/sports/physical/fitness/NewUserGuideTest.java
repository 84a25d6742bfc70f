/*
 * Walks the new-user guide pager page by page with taps and list picks, and checks that the
 * choices land in preferences. It then follows the started activities through the progress and
 * complete pages to the main page and the plan it opens. A second test calls the plan picker
 * directly with a saved gender and saved focus areas, and checks which plan type it returns. Time
 * passes only by idling the main looper, so each step idles long enough for the page's posted
 * work.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AreaNameHelper;
import sports.physical.fitness.utils.GuidePlanHelper;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.view.MyViewPager;

/** The new-user guide, as a first run opens it after the splash: each page's choice, then the plan pages. */
@RunWith(RobolectricTestRunner.class)
public class NewUserGuideTest {

  /**
   * All waits use the looper clock, so no real time passes.
   */
  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private static void tap(Activity activity, View view) {
    // Sends a real down and up at the view's centre on screen, for a view that reacts to touches
    // rather than to performClick.
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    // Both events share one down time; the up follows 50 ms later, which makes a short tap.
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle(1000);
  }

  /** Picks the first row of the list on the pager's current page. */
  private static void pickFirst(NewUserGuideActivity guide) {
    MyViewPager pager = guide.findViewById(R.id.view_pager);
    // The list is taken from the fragment at the pager's current index, so it belongs to the page
    // on show.
    View page = guide.fragments.get(pager.getCurrentItem()).getView();
    RecyclerView list = page.findViewById(R.id.recycler_view);
    // Row 0 must already be laid out, which the earlier idles ensure.
    list.getChildAt(0).performClick();
    idle(300);
  }

  private static <T extends Activity> T next(Activity from, Class<T> expected) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    // The next activity is built from the very intent that was started, so its extras carry over.
    T activity = Robolectric.buildActivity(expected, intent).setup().get();
    idle(500);
    return activity;
  }

  @Test
  public void guideChoicesLeadToTheChosenPlan() {
    NewUserGuideActivity guide = Robolectric.buildActivity(NewUserGuideActivity.class).setup().get();
    idle(1000);
    MyViewPager pager = guide.findViewById(R.id.view_pager);
    TextView nextButton = guide.findViewById(R.id.tv_btn);
    // no gender yet: Next does nothing
    nextButton.performClick();
    // The pager stays on page 0 while no gender is chosen.
    assertEquals(0, pager.getCurrentItem());

    tap(guide, guide.findViewById(R.id.view_female));
    nextButton.performClick(); // gender saved, the focus areas show
    idle(1500);
    guide.findViewById(R.id.tv_leg).performClick();
    nextButton.performClick();
    assertEquals(1, pager.getCurrentItem());
    // Gender 0 is the value the female choice stores.
    assertEquals(0, PrefsCache.getUserGender(guide));

    pickFirst(guide); // main goal: lose weight
    nextButton.performClick();
    // Picks the first row on pages 2 up to the third from last, leaving the last two pages for the
    // weekly goal and Google Fit.
    for (int page = 2; page < guide.fragments.size() - 2; page++) { // motivations, push-ups, activity level
      pickFirst(guide);
      nextButton.performClick();
    }
    nextButton.performClick(); // weekly goal as offered
    assertEquals(getString(R.string.get_my_plan), nextButton.getText().toString());
    nextButton.performClick(); // Google Fit page: get my plan
    assertTrue(guide.isFinishing());
    // The first row of the goal list stores 1.
    assertEquals(1, guide.getSharedPreferences("main_goal", 0).getInt("data", -1));
    assertFalse(guide.getSharedPreferences("motivates", 0).getString("data", "").isEmpty());
    assertTrue(guide.getSharedPreferences("activity_level", 0).getInt("data", -1) >= 0);
    assertEquals(0, WorkoutUtils.getPushUpLevel(guide, 21));
    assertEquals(4, PrefsCache.getIntValue(guide, "exercise_goal", -1));
    assertTrue(AppSettings.INSTANCE.getHasGuideComplete());

    NewUserGuideProgressActivity progress = next(guide, NewUserGuideProgressActivity.class);
    // Ten seconds let the progress page run through and start the complete page.
    idle(10000);
    NewUserGuideCompleteActivity complete = next(progress, NewUserGuideCompleteActivity.class);
    // With legs picked, the plan offered is the lower-body one.
    assertEquals(getString(R.string.lower_body), ((TextView) complete.findViewById(R.id.tv_workout_title)).getText().toString());
    complete.findViewById(R.id.tv_start).performClick();
    MainActivity main = next(complete, MainActivity.class);
    Intent plan = shadowOf(main).getNextStartedActivity();
    assertEquals(InstructionActivity.class.getName(), plan.getComponent().getClassName());
    // The main page started from the complete page opens the plan page for type 25 at once.
    assertEquals(25, plan.getIntExtra("tag_workout_type", -1));
  }

  @Test
  public void focusAreasPickTheLowerBodyPlanOnlyForLegsOrButt() {
    Context context = RuntimeEnvironment.getApplication();
    PrefsCache.setUserGender(context, 0);
    // Each row is a saved set of area ids, paired with the expected plan at the same index in
    // plans: ids 4 and 5, alone or together, give 25; adding 1, or saving none, gives 21.
    int[][] female = {{4}, {5}, {4, 5}, {4, 1}, {}};
    int[] plans = {25, 25, 25, 21, 21};
    for (int i = 0; i < female.length; i++) {
      AreaNameHelper.INSTANCE.saveAreaIds(toList(female[i]));
      assertEquals(plans[i], GuidePlanHelper.INSTANCE.getTargetAge(context));
    }
    PrefsCache.setUserGender(context, 1); // a man has no butt area: legs alone or nothing lower-body
    AreaNameHelper.INSTANCE.saveAreaIds(toList(new int[] {4}));
    // For a man, 4 alone still gives 25, while 4 with 5 gives 21.
    assertEquals(25, GuidePlanHelper.INSTANCE.getTargetAge(context));
    AreaNameHelper.INSTANCE.saveAreaIds(toList(new int[] {4, 5}));
    assertEquals(21, GuidePlanHelper.INSTANCE.getTargetAge(context));
  }

  /**
   * Boxes the ids into the list type that the helper's save method takes.
   */
  private static java.util.List<Integer> toList(int[] ids) {
    java.util.List<Integer> list = new java.util.ArrayList<>();
    for (int id : ids) list.add(id);
    return list;
  }

  private static String getString(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }
}
