/*
 * Shows the details of a single exercise. start puts the workout and the action into the intent;
 * onCreate calls initView, which copies both into the arguments of a ReminderInfoFragment placed
 * in fl_content. When remote config asks for full screen, the window style is applied and a
 * status-bar padding pass on the fragment is posted.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentTransaction;

import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;

import sports.physical.fitness.frag.ReminderInfoFragment;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.RemoteConfigHelper;

public class ExerciseInfoActivity extends ToolbarActivity {
    private boolean needsSpecialLayout;
    private ActionItem actionData;
    private WorkoutData workoutData;
    private ReminderInfoFragment infoFragment;

    public static void start(Activity activity, WorkoutData workoutData, ActionItem actionData) {
        Intent intent = new Intent(activity, ExerciseInfoActivity.class);
        intent.putExtra("workout_data", workoutData);
        intent.putExtra("action_data", actionData);
        activity.startActivity(intent);
    }

    /**
     * The fragment is created only when both extras are present; otherwise the content area stays
     * empty.
     */
    public void initView() {
        needsSpecialLayout = RemoteConfigHelper.useFullScreenInfo(this);
        actionData = (ActionItem) getIntent().getSerializableExtra("action_data");
        workoutData = (WorkoutData) getIntent().getSerializableExtra("workout_data");
        if (actionData != null && workoutData != null) {
            infoFragment = new ReminderInfoFragment();
            Bundle newArgs = new Bundle();
            newArgs.putSerializable("action_data", actionData);
            newArgs.putSerializable("workout_data", workoutData);
            infoFragment.setArguments(newArgs);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fl_content, infoFragment);
            fragmentTransaction.commit();
        }

        if (needsSpecialLayout) {
            ActivityStyleUtils.applyFullScreen(this);
            // Posting runs the padding pass after the current main-thread work, once the fragment
            // transaction has had a chance to run; the null check covers the case with no
            // fragment.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (infoFragment != null) {
                        infoFragment.applyStatusBarPadding();
                    }
                }
            });
        }
    }

    /**
     * Left empty, so the base class's toolbar setup is skipped here.
     */
    @Override
    public void setupToolbar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads the intent extras, so it runs after the base onCreate has set up the
        // layout from getLayoutId.
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_info;
    }
}
