package sports.physical.fitness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command (README): plays the host's part. It launches the manifest's launcher activity, reports every
 * activity that each screen starts, follows the app's own next screen until one starts none (where the app waits for
 * the user), and writes a PNG of each screen to target/screens/. The splash's store check stays in force: an app not
 * installed from the store also opens the store page, which leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
    List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(intent, 0);
    assertFalse("the manifest names a launcher activity", launchers.isEmpty());
    intent.setClassName(context, launchers.get(0).activityInfo.name);
    // the device's part: the data partition has room
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    List<String> started = new ArrayList<>();
    for (int step = 1; intent != null && step <= 10; step++) {
      Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
          .setup().get();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      File png = screenshot(activity, step + "-" + activity.getClass().getSimpleName());
      System.out.println("screen " + step + ": " + activity.getClass().getName() + " -> " + png);
      // every activity this screen started; the app's own next screen is followed, anything else leaves the app
      intent = null;
      for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
        boolean own = next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName());
        started.add(own ? next.getComponent().getClassName() : next.getData() + "");
        System.out.println("  starts " + (own ? next.getComponent().getClassName() : "outside the app, leaving it: " + next));
        if (own && intent == null) {
          intent = next;
        }
      }
    }
    System.out.println("the start waits for the user on the last screen");
    // a new user: the splash goes on to the guide, and the store check (not installed from the store) opens the store page
    assertTrue(started.toString(), started.contains(NewUserGuideActivity.class.getName()));
    assertTrue(started.toString(), started.stream().anyMatch(s -> s.contains("play.google.com")));
  }

  /** Writes a PNG of the activity's window to target/screens/NAME.png. */
  static File screenshot(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screens", name + ".png");
    png.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return png;
  }
}
