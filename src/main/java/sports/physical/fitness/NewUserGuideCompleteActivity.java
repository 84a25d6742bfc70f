/*
 * Final screen of the new-user guide. It shows the plan image, a title and a fixed days-left text.
 * Two buttons either start the plan's workout in MainActivity or open the main page, and both
 * finish this activity. The workout type is computed lazily from GuidePlanHelper.getTargetAge on
 * first use. Views are looked up once and cached by id in findCachedView. Companion.start launches
 * the screen from another activity.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.cylalor.explore.base.WorkoutData;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.GuidePlanHelper;
import sports.physical.fitness.utils.TextUnderline;
import sports.physical.fitness.utils.WorkoutHelper;

public final class NewUserGuideCompleteActivity extends BaseActivity {
  /**
   * Created on the first lookup. A null result is stored too, but get returns null again, so that
   * id is looked up anew next time.
   */
  private HashMap viewCache;
  public static final Companion Companion = new Companion(null);
  /**
   * Computed at most once, on the first getWorkoutType call, after the activity exists and can
   * serve as a Context.
   */
  private final Lazy workoutTypeLazy;

  private final int getWorkoutType() {
    return ((Number)this.workoutTypeLazy.getValue()).intValue();
  }

  /**
   * Static accessor through which the start-button listener reads the lazy type.
   */
  public static final int workoutTypeOf(NewUserGuideCompleteActivity activity) {
    return activity.getWorkoutType();
  }

  /**
   * Underlines the main-page link and sets the plan image for the workout type, then fills the
   * texts. The layout must already be set.
   */
  private final void setupHeader() {
    TextUnderline.applyUnderline(
        (TextView)this.findCachedView(sports.physical.fitness.R.id.tv_main_page));
    ((ImageView)this.findCachedView(sports.physical.fitness.R.id.iv_workout_bg)).setImageResource(GuidePlanHelper
        .INSTANCE.getPlanImageRes(this, this.getWorkoutType()));
    this.setupTexts();
  }

  private final void setupClickListeners() {
    ((TextView)this.findCachedView(sports.physical.fitness.R.id.tv_start)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        NewUserGuideCompleteActivity activity = NewUserGuideCompleteActivity.this;
        WorkoutData workout = WorkoutHelper.buildWorkout(activity,
            NewUserGuideCompleteActivity.workoutTypeOf(activity), 0);

        MainActivity.startWithWorkout(NewUserGuideCompleteActivity.this, workout, 11, false);
        NewUserGuideCompleteActivity.this.finish();
      }
    });
    ((TextView)this.findCachedView(sports.physical.fitness.R.id.tv_main_page)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        Intent intent = new Intent(NewUserGuideCompleteActivity.this, MainActivity.class);
        // Opens MainActivity flagged as coming from the splash path, then finishes this screen.
        intent.putExtra("ARG_FROM_SPLASH", true);
        NewUserGuideCompleteActivity.this.startActivity(intent);
        NewUserGuideCompleteActivity.this.finish();
      }
    });
  }

  private final void setupTexts() {
    TextView textView = (TextView)this.findCachedView(sports.physical.fitness.R.id.tv_workout_title);
    String title;
    // Only type 21 gets the full-body title. Every other value gets lower body.
    if (this.getWorkoutType() == 21) {
      title = this.getString(sports.physical.fitness.R.string.full_body);
    } else {
      title = this.getString(sports.physical.fitness.R.string.lower_body);
    }

    textView.setText(title);
    textView = (TextView)this.findCachedView(sports.physical.fitness.R.id.tv_total_days);
    // The days-left text always shows 28, whatever the type.
    String daysLeft = this.getString(sports.physical.fitness.R.string.xx_days_left, "28");
    textView.setText(daysLeft);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(sports.physical.fitness.R.layout.activity_new_user_guide_complete);
    StatusBarUtils.setLightStatusBarStyle(this);
    this.setupHeader();
    this.setupClickListeners();
    AnalyticsHelper.instance.logReserved10(this);
  }

  /**
   * Looks up a view by id on the first request for it and returns the cached instance on later
   * calls.
   */
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(id);
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public NewUserGuideCompleteActivity() {
    this.workoutTypeLazy = LazyKt.lazy(new Function0<Integer>() {
      @Override
      public Integer invoke() {
        return GuidePlanHelper.INSTANCE.getTargetAge(NewUserGuideCompleteActivity.this);
      }
    });
  }

  /**
   * Launcher holder. start opens this activity from the given one, and the marker constructor only
   * delegates to the private one.
   */
  public static final class Companion {
    public final void start(Activity activity) {
      activity.startActivity(new Intent(activity, NewUserGuideCompleteActivity.class));
    }

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
