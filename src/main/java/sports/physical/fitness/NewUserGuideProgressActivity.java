/*
 * Shows a round progress bar that pauses at 32%, 69% and 100%, changing a tip line at each stop,
 * and then moves on to the guide's completion screen. onCreate sets up the status bar, starts the
 * progress and logs an analytics event. StepProgressAnimator moves the bar and the percentage text
 * and calls onFinish with each stop value. updateTipText picks the tip text from that value. After
 * the 100% stop, a launch is posted one second later on mainHandler, and onDestroy clears that
 * handler so the launch cannot fire after the activity is gone.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

import com.zaldadex.workout.commonutils.statusbar.StatusBarUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.AreaNameHelper;
import sports.physical.fitness.utils.StepProgressAnimator;
import sports.physical.fitness.view.GradientRoundProgressBar;

//正在准备个性化计划页面
public final class NewUserGuideProgressActivity extends BaseActivity {
    /**
     * Bound to the main looper so the delayed launch runs on the UI thread; it is the handler
     * whose pending callbacks onDestroy drops.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private StepProgressAnimator progressCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide_progress);
        StatusBarUtils.setTranslucentStatusBar(this);
        // The status bar was made translucent on the line above, so the top view gets padding for
        // it.
        StatusBarUtils.addStatusBarPadding(_$_findCachedViewById(R.id.view_top), true);
        startProgress();
        AnalyticsHelper.instance.logReserved9(this);
    }

    private final void startProgress() {
        GradientRoundProgressBar pb = (GradientRoundProgressBar) _$_findCachedViewById(R.id.round_progress);
        // The bar and the text both start at 0 so the first frame agrees before the animator takes
        // over.
        pb.setProgress(0);
        TextView tvPro = (TextView) _$_findCachedViewById(R.id.tv_progress);
        tvPro.setText("0%");
        // 进度依次停在这些点上
        List<Integer> list = CollectionsKt.mutableListOf(32, 69, 100);
        // onFinish receives the stop value just reached. At 100 the next screen is posted 1000 ms
        // later so the final tip stays visible for a second. Exceptions are printed rather than
        // thrown, so a failed tip update or launch does not crash the screen.
        progressCounter = new StepProgressAnimator(pb, tvPro, 3000L, list, 10, new StepProgressAnimator.StepFinishListener() {
            @Override
            public void onFinish(int currentProgress) {
                try {
                    updateTipText(currentProgress);
                    if (currentProgress == 100) {
                        mainHandler.postDelayed(() -> {
                            try {
                                NewUserGuideCompleteActivity.Companion.start(NewUserGuideProgressActivity.this);
                                // Finishing here removes this screen from the back stack, so Back
                                // on the completion screen does not return to the progress bar.
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }, 1000L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        StepProgressAnimator stepProgressAnimator = progressCounter;
        if (stepProgressAnimator != null) {
            // Starts the animator toward its first stop, which is 32.
            stepProgressAnimator.scheduleNextStop();
        }
    }

    /**
     * Only the three stop values change the tip. Any other value matches no case, so the tip text
     * stays as it was.
     */
    private final void updateTipText(int currentProgress) {
        String tipText = "";
        switch (currentProgress) {
            case 32:
                AreaNameHelper areaNameHelper = AreaNameHelper.INSTANCE;
                // With no saved areas the generic tip is shown. Otherwise the saved area names are
                // put into the formatted string.
                if (areaNameHelper.getSavedAreaIds().isEmpty()) {
                    tipText = getString(R.string.selecting_workouts_for_you);
                } else {
                    tipText = getString(R.string.selecting_workouts_for_your_body, String.valueOf(areaNameHelper.getSavedAreaNames(this)));
                }
                TextView tipTv1 = (TextView) _$_findCachedViewById(R.id.tv_progress_tip);
                tipTv1.setText(tipText);
                break;
            case 69:
                // A stored level that is absent (-1) or outside 0..2 leaves contentText empty,
                // which selects the generic intensity tip. For example, a stored 1 inserts the
                // intermediate label into the fitness-level string.
                int pushUpLevel = PrefsCache.getIntValue(this, "push_up_level21", -1);
                String contentText = "";
                switch (pushUpLevel) {
                    case 0:
                        contentText = getString(R.string.beginner);
                        break;
                    case 1:
                        contentText = getString(R.string.intermediate);
                        break;
                    case 2:
                        contentText = getString(R.string.advanced);
                        break;
                    default:
                        break;
                }
                if (contentText.isEmpty()) {
                    tipText = getString(R.string.adjusting_the_intensity);
                } else {
                    tipText = getString(R.string.adjusting_fitness_level, String.valueOf(contentText));
                }
                TextView tipTv2 = (TextView) _$_findCachedViewById(R.id.tv_progress_tip);
                tipTv2.setText(tipText);
                break;
            case 100:
                tipText = getString(R.string.personal_plan_prepared);
                TextView tipTv3 = (TextView) _$_findCachedViewById(R.id.tv_progress_tip);
                tipTv3.setText(tipText);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the delayed launch, so a
        // destroyed activity never opens the completion screen or calls finish.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static final Launcher Companion = new Launcher();

    /**
     * The private constructor leaves the static Companion field as the only instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Starts the screen with no extras, because it needs no input.
         */
        public final void start(Activity activity) {
            Intent intent = new Intent(activity, NewUserGuideProgressActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Lazily created map from view id to view, filled by _$_findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * The first lookup of an id calls findViewById and stores the result, and later lookups reuse
     * it. A stored null reads the same as a miss, so an id that is not found is searched again on
     * each call.
     */
    public View _$_findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
