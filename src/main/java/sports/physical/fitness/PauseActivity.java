/*
 * Pause screen for one exercise of the running workout. It reads the workout from SessionCache and
 * the exercise position from the "index" extra, then shows that exercise's name and an animated
 * preview. Restart ends with result 1000 and quit with 1001. Resume and the back icon finish
 * without setting a result, so the caller gets the platform default of RESULT_CANCELED. onCreate
 * calls initViews and then setupViews. The preview controller is paused and resumed with the
 * activity, and it is released on the back icon and the Back key. Tapping the preview or the name
 * opens the exercise detail screen and keeps this one open.
 */
package sports.physical.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cytevex.widget.ActionPlayView;
import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;

import java.util.ArrayList;

import sports.physical.fitness.data.SessionCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.ActionPlayerController;
import sports.physical.fitness.utils.ActivityStyleUtils;

public class PauseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position of the paused exercise in actionList, taken from the intent; it is -1 when the
     * extra is missing.
     */
    private int index;
    private int actionId;
    private ActionItem currentAction;
    private ArrayList<ActionItem> actionList;
    private ActionPlayerController playbackHelper;

    private View topBackground;
    /**
     * view
     */
    private TextView exerciseNameView;
    private ActionPlayView previewView;
    private TextView restartButton;
    private TextView quitButton;
    private TextView resumeButton;
    private ImageView backButton;


    /**
     * Releases the preview player if it exists. Both back paths call it before the activity goes
     * away.
     */
    private final void stopPreview() {
        ActionPlayerController actionPlayerController = this.playbackHelper;
        if (actionPlayerController != null) {
            actionPlayerController.release();
        }
    }


    /**
     * Launches only when the fragment is attached, because Fragment.startActivityForResult throws
     * otherwise. The result code comes back to that fragment's onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, int requestCode, int index) {
        if (fragment != null && fragment.isAdded()) {
            Intent intent = new Intent(fragment.getActivity(), PauseActivity.class);
            intent.putExtra("index", index);
            fragment.startActivityForResult(intent, requestCode);
        }
    }


    public void initViews() {

        this.topBackground = findViewById(com.asthewind.yangqiworkout.R.id.abg);

        this.exerciseNameView = (TextView) findViewById(R.id.tv_exercise_name);
        this.previewView = (ActionPlayView) findViewById(R.id.iv_preview);
        this.restartButton = (TextView) findViewById(R.id.tv_restart);
        this.quitButton = (TextView) findViewById(R.id.tv_quit);
        this.resumeButton = (TextView) findViewById(R.id.tv_resume);
        this.backButton = (ImageView) findViewById(com.pridelor.common.R.id.iv_back);
    }

    public void setupViews() {
        // The controller is created before the workout check, so onPause, onResume and stopPreview
        // find it even when setup returns early.
        this.playbackHelper = new ActionPlayerController();

        SessionCache sessionCache = SessionCache.getInstance(this);
        WorkoutData workoutData = sessionCache.workoutInfo;
        if (workoutData == null) {
            // Without workout data, the screen keeps its empty views and no click listeners are
            // attached.
            return;
        }

        ActivityStyleUtils.setupWindowStyle(this);

        // The back icon gets 8 dp margins on the left, right and bottom, and a top margin equal to
        // the status-bar height.
        int outLineW = DensityUtils.dpToPx(this, 8.0f);
        int statusBarH = DensityUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        lp.setMargins(outLineW, statusBarH, outLineW, outLineW);
        // The cast needs the workout to hold an ArrayList; any other List type throws
        // ClassCastException here.
        this.actionList = (ArrayList<ActionItem>) workoutData.getActionItems();
        this.index = getIntent().getIntExtra("index", -1);
        ArrayList<ActionItem> arrayList = this.actionList;
        // The index must lie in 0..size-1. For example, with 5 actions an index of 5 or -1 skips
        // the rest of setup.
        if (arrayList != null && arrayList.size() != 0 && this.index >= 0) {
            if (this.index < this.actionList.size()) {
                ActionItem actionItem = this.actionList.get(this.index);
                this.currentAction = actionItem;
                this.actionId = actionItem.actionId;
                if (workoutData.getExerciseVoMap() != null) {
                    // Exercise details are looked up by action id. Listeners and the background
                    // are set only when an entry exists, so a missing entry leaves every button
                    // inactive.
                    ExerciseVo exerciseVo = (ExerciseVo) workoutData.getExerciseVoMap().get(this.actionId);
                    if (exerciseVo != null) {
                        String name = exerciseVo.name;
                        exerciseNameView.setText(name);
                        // The player receives the position in the list, not the action id.
                        this.playbackHelper.setupPlayer(this, workoutData, index, previewView);
                        this.restartButton.setOnClickListener(this);
                        this.quitButton.setOnClickListener(this);
                        this.resumeButton.setOnClickListener(this);
                        this.backButton.setOnClickListener(this);
                        this.exerciseNameView.setOnClickListener(this);
                        this.previewView.setOnClickListener(this);
                        this.topBackground.setBackgroundResource(R.drawable.bg_exercise);
                    }
                }
            }
        }
    }

    /**
     * 设置点击监听:
     * 点击view上不同的区域执行不同的操作
     *
     * @param view 视图
     */
    @Override
    public void onClick(View view) {
        // The nested checks route each view id. Restart gives result 1000 and quit gives 1001,
        // each followed by finish. Resume finishes with no result. The back icon releases the
        // preview, then finishes. The preview and the name open the detail screen.
        int id = view.getId();
        if (id != R.id.tv_restart) {
            if (id != R.id.tv_quit) {
                if (id != R.id.tv_resume) {
                    if (id != com.pridelor.common.R.id.iv_back) {
                        if (id == R.id.iv_preview || id == R.id.tv_exercise_name) {
                            SessionCache sessionCache = SessionCache.getInstance(this);
                            // The session is read again at click time instead of using a stored
                            // copy.
                            WorkoutData workoutData = sessionCache.workoutInfo;
                            if (workoutData != null) {
                                ExerciseInfoActivity.start(this, workoutData, currentAction);
                            }
                        }
                    } else {
                        stopPreview();
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                setResult(1001);
                finish();
            }
        } else {
            setResult(1000);
            finish();
        }
    }



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        initViews();
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releases the player before the default Back handling finishes the activity.
            stopPreview();
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void onPause() {
        // Playback is paused before super.onPause, and it is resumed in onResume.
        ActionPlayerController actionPlayerController = this.playbackHelper;
        if (actionPlayerController != null) {
            actionPlayerController.pause();
        }
        super.onPause();
    }


    protected void onResume() {
        ActionPlayerController actionPlayerController = this.playbackHelper;
        if (actionPlayerController != null) {
            actionPlayerController.resume();
        }
        super.onResume();
    }


    public int getLayoutResId()
    {return R.layout.activity_paused;}


}
