/*
 * Shows the info screen for one exercise. onCreate reads the workout type and position from the
 * launching intent, loads the first ad and puts an ExerciseInfoFragment into the content
 * container. The fragment is then given the exercise and asked to load its ad, and its close
 * callback finishes the activity.
 */
package sports.physical.fitness;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import sports.physical.fitness.ads.AdViewManager;
import sports.physical.fitness.frag.ExerciseInfoFragment;

/**
 * 运动预览
 */
public class ExercisePreviewActivity extends ToolbarActivity {

    private int workoutType;
    private int position;

    private ExerciseInfoFragment exerciseInfoFragment;

    /**
     * 初始化
     */
    private void initExerciseInfo() {
        // If the extras are missing, the workout type defaults to 11 and the position to 0.
        workoutType = getIntent().getIntExtra("workout_type", 11);
        position = getIntent().getIntExtra("pos", 0);
        // Any exception from ad loading or fragment setup is printed and swallowed, so onCreate
        // still completes.
        try {

            AdViewManager.getInstance().loadFirstAd(this);

            exerciseInfoFragment = new ExerciseInfoFragment(new ExerciseInfoFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    finish();
                }
            });
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content, exerciseInfoFragment, "ExerciseInfoFragment");
            fragmentTransaction.commit();

            exerciseInfoFragment.setExercise(true, workoutType, position);
            exerciseInfoFragment.loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initExerciseInfo();

    }

    /**
     * Left empty, so no toolbar title or up button is set.
     */
    @Override
    protected void setupToolbar() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_preview;
    }
}
