/*
 * Asks why the user is leaving an exercise. start opens it for result with request code 3231,
 * passing the exercise's index, id, amount and unit. onCreate sets the content view, binds the
 * back icon and then reads the intent, so readIntentAndSetup can rely on backImageView. Four
 * reason buttons each store a code in SessionCache.elapsedSeconds (quit 0, take a look 1, too hard
 * 2, don't know 3), log the reason and finish with an exit result. The back arrow finishes without
 * setting a result.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brinevo.pudding.PuddingToast;
import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.WorkoutUtils;

public class ExitActivity extends BaseActivity {

    private ImageView backImageView;

    private int exerciseIndex;
    private int exerciseId;
    private int exerciseTime;
    private String exerciseUnit;

    /**
     * 上传打点
     */
    public String buildExposeParams() {
        // Day and exercise sequence are shifted to 1-based. The unit is appended only when it is
        // non-empty; for example, index 2, id 45, time 30 and unit "s" give "ex_seq=3 ex_name=45
        // ex_amount=30s", and day index 0 gives "day=1".
        String plan_name = "" + AnalyticsHelper.getExerciseTypeName(this, PrefsCache.getCurrentType(this));
        String day_id = "" + (BaseChallenge.getCurrentDayIndex(this, PrefsCache.getCurrentType(this)) + 1);
        String ex_seq_id = "" + (exerciseIndex + 1);
        String ex_id = "" + exerciseId;
        String ex_amount = "" + exerciseTime + (!TextUtils.isEmpty(exerciseUnit) ? exerciseUnit : "");
        return String.format("plan=%1$s day=%2$s ex_seq=%3$s ex_name=%4$s ex_amount=%5$s", new Object[]{plan_name, day_id, ex_seq_id, ex_id, ex_amount});
    }

    public class QuitClickListener implements View.OnClickListener {
        QuitClickListener() {
        }

        public void onClick(View v) {
            SessionCache.getInstance(ExitActivity.this).elapsedSeconds = 0;
            AnalyticsHelper.logDefExeQuit(ExitActivity.this, PrefsCache.getCurrentType(ExitActivity.this), exerciseIndex, exerciseId, AnalyticsHelper.QuitReason.QUIT);
            finishWithExit();
        }
    }

    /**
     * 不知道，显示 toast
     */
    public class DontKnowClickListener implements View.OnClickListener {
        DontKnowClickListener() {
        }

        public void onClick(View v) {
            showFeedbackToast();
            // Code 3 marks this reason in the session cache; the caller of start can read it after
            // the exit result.
            SessionCache.getInstance(ExitActivity.this).elapsedSeconds = 3;
            AnalyticsHelper.logDefExeQuit(ExitActivity.this, PrefsCache.getCurrentType(ExitActivity.this), exerciseIndex, exerciseId, AnalyticsHelper.QuitReason.DONT_KNOW);
            finishWithExit();
        }
    }

    /**
     * 显示 toast
     */
    public void showFeedbackToast() {
        PuddingToast.INSTANCE.showSuccess(this, getString(R.string.toast_feedback_text, ""));
    }

    public class TooHardClickListener implements View.OnClickListener {
        TooHardClickListener() {
        }

        public void onClick(View v) {
            showAdjustLevelToast();
            SessionCache.getInstance(ExitActivity.this).elapsedSeconds = 2;
            AnalyticsHelper.logDefExeQuit(ExitActivity.this, PrefsCache.getCurrentType(ExitActivity.this), exerciseIndex, exerciseId, AnalyticsHelper.QuitReason.TOO_HARD);
            finishWithExit();
        }
    }

    public class TakeALookClickListener implements View.OnClickListener {
        TakeALookClickListener() {
        }

        public void onClick(View v) {
            SessionCache.getInstance(ExitActivity.this).elapsedSeconds = 1;
            AnalyticsHelper.logDefExeQuit(ExitActivity.this, PrefsCache.getCurrentType(ExitActivity.this), exerciseIndex, exerciseId, AnalyticsHelper.QuitReason.TAKE_A_LOOK);
            finishWithExit();
        }
    }

    /**
     * 返回
     */
    public class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View v) {
            // No result is set, so the caller receives RESULT_CANCELED and no exit extra.
            finish();
        }
    }

    /**
     * The caller can tell a chosen reason from a plain back press by RESULT_OK together with the
     * extra exit set to true.
     */
    public void finishWithExit() {
        Intent intent = new Intent();
        intent.putExtra("exit", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     *  绑定点击事件
     */
    private void bindClickListeners() {
        findViewById(R.id.tv_take_a_look).setOnClickListener(new TakeALookClickListener());
        findViewById(R.id.tv_too_hard).setOnClickListener(new TooHardClickListener());
        findViewById(R.id.tv_dont_know_how_to_do).setOnClickListener(new DontKnowClickListener());
        findViewById(R.id.tv_quit).setOnClickListener(new QuitClickListener());
        findViewById(com.pridelor.common.R.id.iv_back).setOnClickListener(new BackClickListener());
    }

    /**
     * 设置 Toast
     */
    public void showAdjustLevelToast() {
        // Nothing is shown when the push-up level for type 11 is 0. Otherwise types 11, 33 and 34
        // get the adjust-level toast, and every other type gets the feedback toast.
        if (WorkoutUtils.getPushUpLevel(this, 11) != 0) {
            int type = PrefsCache.getCurrentType(this);
            if (type == 11 || type == 33 || type == 34) {
                PuddingToast.INSTANCE.showSuccess(this, getString(R.string.adjsut_level_toast));
                return;
            }
            PuddingToast.INSTANCE.showSuccess(this, getString(R.string.toast_feedback_text, ""));
        }
    }

    public static void start(Activity act, int index, int actionId, int exerciseTime, String exerciseUnit) {
        // A null activity is ignored; the caller handles the reply in its onActivityResult under
        // request code 3231.
        if (act != null) {
            Intent intent = new Intent(act, ExitActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("id", actionId);
            intent.putExtra("exerciseTime", exerciseTime);
            intent.putExtra("exerciseUnit", exerciseUnit);
            act.startActivityForResult(intent, 3231);
        }
    }

    public void bindViews() {
        backImageView = (ImageView) findViewById(com.pridelor.common.R.id.iv_back);
    }

    public void readIntentAndSetup() {
        // Missing numbers default to 0; the unit may be null, which buildExposeParams treats as
        // empty.
        exerciseIndex = getIntent().getIntExtra("index", 0);
        exerciseId = getIntent().getIntExtra("id", 0);
        exerciseTime = getIntent().getIntExtra("exerciseTime", 0);
        exerciseUnit = getIntent().getStringExtra("exerciseUnit");

        ActivityStyleUtils.setTransparentStatusBar(this);

        // The back icon gets 8 dp on the sides and bottom and a top margin equal to the status bar
        // height, so it sits below the transparent bar.
        final int offset = DensityUtils.dpToPx(this, 8.0f);
        ((ConstraintLayout.LayoutParams) backImageView.getLayoutParams()).setMargins(offset, DensityUtils.getStatusBarHeight(this), offset, offset);

        // The exposure event is logged before the click listeners are bound, using the values just
        // read from the intent.
        ActionTracker.trackEvent(this, "expose_quit", buildExposeParams());
        bindClickListeners();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must exist before bindViews, and backImageView must be set
        // before readIntentAndSetup changes its margins.
        setContentView(getLayoutId());
        bindViews();
        readIntentAndSetup();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public int getLayoutId() {
        return R.layout.activity_exit;
    }
}
