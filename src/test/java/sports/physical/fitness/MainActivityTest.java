package sports.physical.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import sports.physical.fitness.frag.DiscoverFragment;
import sports.physical.fitness.frag.HomeFragment;
import sports.physical.fitness.frag.ReportFragment;
import sports.physical.fitness.frag.SettingFragment;

/** The main screen behind the start's store check: the four tabs of the bottom bar and their pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Test
  public void eachTabOfTheBottomBarShowsItsPage() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    int[] tabs = {R.id.view_dis, R.id.view_report, R.id.view_setting, R.id.view_training};
    Class<?>[] pages = {DiscoverFragment.class, ReportFragment.class, SettingFragment.class, HomeFragment.class};
    assertEquals(HomeFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getClass());
    for (int i = 0; i < tabs.length; i++) {
      activity.findViewById(tabs[i]).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(pages[i], activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getClass());
    }
  }
}
