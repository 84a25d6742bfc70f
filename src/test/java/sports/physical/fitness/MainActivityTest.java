/*
 * Opens the main screen and checks that it starts on the home page. It then taps each bottom bar
 * tab in turn, checks which fragment fills the content frame, and saves a screenshot of each page.
 * Native graphics mode gives real drawing for those screenshots.
 */
package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import sports.physical.fitness.frag.DiscoverFragment;
import sports.physical.fitness.frag.HomeFragment;
import sports.physical.fitness.frag.ReportFragment;
import sports.physical.fitness.frag.SettingFragment;

/** The main screen behind the start's store check: the four tabs of the bottom bar and their pages (PNGs in target/screens/). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

  @Test
  public void eachTabOfTheBottomBarShowsItsPage() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The two arrays run in step, so tab i must show page i; the training tab comes last, so the
    // home page returns at the end.
    int[] tabs = {R.id.view_dis, R.id.view_report, R.id.view_setting, R.id.view_training};
    Class<?>[] pages = {DiscoverFragment.class, ReportFragment.class, SettingFragment.class, HomeFragment.class};
    assertEquals(HomeFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getClass());
    for (int i = 0; i < tabs.length; i++) {
      activity.findViewById(tabs[i]).performClick();
      // Idling commits the fragment transaction that the click posted before the frame is read.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(pages[i], activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getClass());
      StartAppTest.screenshot(activity, "main-" + pages[i].getSimpleName());
    }
  }
}
