/*
 * Shows a list of recommended workouts for one workout type and day, and lets the user open one of
 * them. Companion.start passes the type and day as intent extras. Lazy fields read those extras
 * and the current difficulty on first use, and the workout list is built from all three. The
 * adapter is backed by that same list, so a tapped position indexes both. Tapping a row loads that
 * workout's data, opens MainActivity with it and finishes this screen. Back, close and done all go
 * to LWHistoryActivity instead of the previous screen.
 */
package sports.physical.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.WorkoutRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.data.AdjustDiffUtil;
import sports.physical.fitness.model.RecommendWorkout;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.ActionIdMapper;
import sports.physical.fitness.utils.WorkoutRecommender;
import sports.physical.fitness.utils.WorkoutUtils;

public final class AdjustRecommendActivity extends BaseActivity {

  /**
   * Static holder for start(), the call that opens this screen with its two extras.
   */
  public static final Companion Companion = new Companion(null);

  /**
   * Workout type, read from the ARG_WORKOUT_TYPE extra on first access; it is 0 when the extra is
   * missing.
   */
  private final Lazy workoutTypeLazy;

  /**
   * Day, read from the ARG_DAY extra on first access; it is 0 when missing.
   */
  private final Lazy dayLazy;

  /**
   * Recommended workouts, computed once from difficulty, type and day; Kotlin Lazy caches the
   * list, so later changes to those inputs do not rebuild it.
   */
  private final Lazy workoutsLazy;

  /**
   * The adapter's constructor calls getWorkouts, so the first use of the adapter also builds the
   * workout list.
   */
  private final Lazy adapterLazy;

  /**
   * Difficulty value, read once from AdjustDiffUtil on first access.
   */
  private final Lazy diffCountLazy;

  /**
   * Created on the first findCachedView call.
   */
  private HashMap viewCache;

  public static final class Companion {
    private Companion() {
    }

    /**
     * Throws if context is null. Otherwise it starts the screen with both extras set, and every
     * lazy field reads them later through getIntent.
     */
    public final void start(Context context, int workoutType, int day) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intent intent = new Intent(context, AdjustRecommendActivity.class);
      intent.putExtra("ARG_WORKOUT_TYPE", workoutType);
      intent.putExtra("ARG_DAY", day);
      context.startActivity(intent);
    }

    /**
     * Takes the marker only to reach the private constructor; the marker is ignored.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  public final int getDay() {
    return ((Number) this.dayLazy.getValue()).intValue();
  }

  public final int getWorkoutType() {
    return ((Number) this.workoutTypeLazy.getValue()).intValue();
  }

  /**
   * Only wires up the lazy holders. No supplier runs here, so getIntent is not read during
   * construction, only when a getter is first called.
   */
  public AdjustRecommendActivity() {

    final class WorkoutTypeSupplier extends Lambda implements Function0 {
      @Override
      public Object invoke() {
        // Boxes the int so that Lazy can hold it; getWorkoutType unboxes it again through Number.
        return invokeInt();
      }

      public final int invokeInt() {
        return AdjustRecommendActivity.this.getIntent().getIntExtra("ARG_WORKOUT_TYPE", 0);
      }

      WorkoutTypeSupplier() {
        super(0);
      }
    }

    this.workoutTypeLazy = LazyKt.lazy(new WorkoutTypeSupplier());

    final class DaySupplier extends Lambda implements Function0 {
      @Override
      public Object invoke() {
        return invokeInt();
      }

      public final int invokeInt() {
        return AdjustRecommendActivity.this.getIntent().getIntExtra("ARG_DAY", 0);
      }

      DaySupplier() {
        super(0);
      }
    }

    this.dayLazy = LazyKt.lazy(new DaySupplier());

    // Builds the list by passing this activity, the difficulty, the type and the day, in that
    // order, to WorkoutRecommender.
    final class WorkoutListSupplier extends Lambda<List<RecommendWorkout>> implements Function0<List<RecommendWorkout>> {
      @Override
      public final List<RecommendWorkout> invoke() {
        WorkoutRecommender recommender = WorkoutRecommender.INSTANCE;
        AdjustRecommendActivity adjustRecommendActivity = AdjustRecommendActivity.this;
        return recommender.getRecommendWorkouts(adjustRecommendActivity, AdjustRecommendActivity.diffCountOf(adjustRecommendActivity), AdjustRecommendActivity.this.getWorkoutType(), AdjustRecommendActivity.this.getDay());
      }

      WorkoutListSupplier() {
        super(0);
      }
    }

    this.workoutsLazy = LazyKt.lazy(new WorkoutListSupplier());

    final class AdapterSupplier extends Lambda<RecommendAdapter> implements Function0<RecommendAdapter> {
      @Override
      public final RecommendAdapter invoke() {
        return new RecommendAdapter();
      }

      AdapterSupplier() {
        super(0);
      }
    }

    this.adapterLazy = LazyKt.lazy(new AdapterSupplier());
    // The difficulty supplier keeps no state, so one shared instance serves every activity.
    this.diffCountLazy = LazyKt.lazy(DiffCountSupplier.INSTANCE);
  }

  static final class DiffCountSupplier extends Lambda implements Function0 {
    public static final DiffCountSupplier INSTANCE = new DiffCountSupplier();

    @Override
    public Object invoke() {
      return invokeInt();
    }

    public final int invokeInt() {
      return AdjustDiffUtil.Companion.getCurrentDiff();
    }

    DiffCountSupplier() {
      super(0);
    }
  }

  /**
   * Static accessor that lets the list supplier reach the private getDiffCount.
   */
  public static final int diffCountOf(AdjustRecommendActivity activity) {
    return activity.getDiffCount();
  }

  public final RecommendAdapter getRecommendAdapter() {
    return (RecommendAdapter) this.adapterLazy.getValue();
  }

  public final List<RecommendWorkout> getWorkouts() {
    return (List) this.workoutsLazy.getValue();
  }

  private final int getDiffCount() {
    return ((Number) this.diffCountLazy.getValue()).intValue();
  }

  /**
   * Status bar styling and top padding come first, then the list, then the button listeners. It
   * relies on setContentView having already run.
   */
  private final void initView() {
    StatusBarUtils.setLightStatusBarStyle(this);
    StatusBarUtils.addStatusBarPadding((FrameLayout) findCachedView(R.id.view_top), false);
    initRecyclerView();
    initListeners();
  }

  /**
   * Close and done both go through onBackPressed, which here opens the history screen rather than
   * just closing this one.
   */
  private final void initListeners() {
    ((ImageView) findCachedView(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AdjustRecommendActivity.this.onBackPressed();
      }
    });
    ((TextView) findCachedView(R.id.tv_done)).setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AdjustRecommendActivity.this.onBackPressed();
      }
    });
  }

  private final void initRecyclerView() {
    RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.recycler_view);
    // Throws if the layout has no recycler_view.
    Intrinsics.checkNotNullExpressionValue(recyclerView, "recycler_view");
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(getRecommendAdapter());
    getRecommendAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the same list the adapter was built on, so rows and workouts line
        // up.
        RecommendWorkout workout = AdjustRecommendActivity.this.getWorkouts().get(position);
        if (workout != null) {
          AnalyticsHelper.instance.logAdjMoreClassClick(AdjustRecommendActivity.this, workout.getWorkoutType());
          // The workout data arrives through the callback. Until then nothing changes on screen,
          // and the 0 argument is passed as it stands.
          WorkoutUtils.loadCoverImage(AdjustRecommendActivity.this, workout.getWorkoutType(), 0, new WorkoutRepository.WorkoutCallback() {
            @Override
            public final void onWorkoutLoaded(WorkoutData workoutData) {
              // With no data the tap does nothing and the screen stays open.
              if (workoutData == null) {
                return;
              }
              try {
                // Older workout ids are mapped to their current ids before opening.
                if (!ActionIdMapper.isStrengthAction((int) workoutData.getId())) {
                  // Ids that are not strength actions are replaced with their custom id; strength
                  // action ids are kept.
                  workoutData.setId(ActionIdMapper.toCustomId((int) workoutData.getId()));
                }
                // MainActivity is opened before finishing. If either step throws, the exception is
                // printed and this screen stays open.
                MainActivity.startWithWorkout(AdjustRecommendActivity.this, workoutData, 1, false);
                AdjustRecommendActivity.this.finish();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      }
    });
  }

  /**
   * Opens the history screen and finishes this one, so this screen is not left in the back stack.
   */
  private final void backToHistory() {
    startActivity(new Intent(this, LWHistoryActivity.class));
    finish();
  }

  @Override
  public void onBackPressed() {
    // Replaces the default back behaviour for the system back key and both buttons.
    backToHistory();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before initView, since the view lookups there return null without a layout.
    setContentView(R.layout.activity_adjust_recommend);
    initView();
    AnalyticsHelper.instance.logAdjMoreShow(this);
  }

  /**
   * Inner, not static, class because it reads the activity's workout list and resources.
   */
  public final class RecommendAdapter extends BaseQuickAdapter<RecommendWorkout, BaseViewHolder> {

    public RecommendAdapter() {
      // Uses the activity's lazy list as the data itself, so the adapter and click handler share
      // one list.
      super(R.layout.item_adjust_recommend, AdjustRecommendActivity.this.getWorkouts());
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RecommendWorkout recommendWorkout) {
      Intrinsics.checkNotNullParameter(baseViewHolder, "helper");
      // A null item is not bound, so the row keeps whatever its views showed before.
      if (recommendWorkout != null) {
        ImageView imageView = (ImageView) baseViewHolder.getView(com.pridelor.common.R.id.iv_icon);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) baseViewHolder.getView(R.id.loading_view);
        Intrinsics.checkNotNullExpressionValue(lottieAnimationView, "loadingView");
        // Each bind shows the loading animation and loops it without end. LoadingListener
        // stops and hides it once the icon is ready or fails to load.
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.setAnimation("lottie/gif_loading.json");
        lottieAnimationView.playAnimation();
        // Glide loads the icon URL into the row's image. The listener ends the loading animation
        // whether the load succeeds or fails.
        DrawableTypeRequest request = Glide.with(AdjustRecommendActivity.this).load(recommendWorkout.getIconUrl());
        request.listener(new LoadingListener(lottieAnimationView));
        request.into(imageView);
        baseViewHolder.setText(R.id.tv_info, recommendWorkout.getInfo());
        baseViewHolder.setText(R.id.tv_name, recommendWorkout.getName());
        // Integer division truncates. A time of 150 shows "2", then a space, then the mins string.
        baseViewHolder.setText(R.id.tv_time, (recommendWorkout.getTime() / 60) + " " + AdjustRecommendActivity.this.getString(R.string.mins));
        // The condition is true for every row but the last. With three rows, positions 0 and 1
        // give true and position 2 gives false.
        baseViewHolder.setGone(R.id.view_bottom_divider, baseViewHolder.getPosition() != AdjustRecommendActivity.this.getWorkouts().size() - 1);
      }
    }

    /**
     * Stops and hides a row's loading animation once its icon is ready or fails to load. Returning false from both
     * callbacks leaves Glide to apply the drawable, or the error, to the target itself.
     */
    public static final class LoadingListener implements RequestListener<String, GlideDrawable> {

      /**
       * The animation view of the row whose icon is loading.
       */
      final LottieAnimationView loadingView;

      LoadingListener(LottieAnimationView lottieAnimationView) {
        this.loadingView = lottieAnimationView;
      }

      @Override
      public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        stopLoading();
        return false;
      }

      @Override
      public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        stopLoading();
        return false;
      }

      /**
       * Cancelling first stops the infinite loop before the view is hidden. Any exception is
       * printed and ignored.
       */
      private void stopLoading() {
        try {
          this.loadingView.cancelAnimation();
          LottieAnimationView lottieAnimationView = this.loadingView;
          Intrinsics.checkNotNullExpressionValue(lottieAnimationView, "loadingView");
          lottieAnimationView.setVisibility(View.GONE);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  // Looks views up once and keeps them by id.
  public View findCachedView(int id) {
    // A null lookup is stored too, but a stored null reads as a miss, so the next call looks the
    // view up again.
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view == null) {
      view = findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }
    return view;
  }
}
