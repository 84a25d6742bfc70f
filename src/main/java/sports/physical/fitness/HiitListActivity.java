package sports.physical.fitness;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.widget.Space;

import com.google.android.material.appbar.AppBarLayout;
import com.obrobex.firebase_analytics.ActionTracker;

import java.util.ArrayList;

import sports.physical.fitness.adapter.DefaultTitleAdapter;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.model.ExerciseInfo;
import sports.physical.fitness.scroll.AppBarStateListener;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.view.LinearLayoutForListView;

/**
 * Lists one workout's sub-exercises under a header with a cover image, a title and an introduction
 * that folds to four lines. The toolbar title and background follow how far the app bar has
 * scrolled.
 */
public class HiitListActivity extends ToolbarActivity {
    private int workoutType;
    private ArrayList<ExerciseInfo> workouts = new ArrayList<>();
    private ExerciseInfo workout;
    private View lyInstruction;
    private LinearLayoutForListView listView;
    private ImageView ivTitleImage;
    private TextView tvInstruction;
    private View lyMask;
    private TextView tvTitle;
    private TextView tvDes;
    private ImageView ivPro;
    private ImageView ivMaskArrow;
    private AppBarLayout appBarLayout;

    private void goBack() {
        finish();
    }

    private void setupInstructionToggle() {
        // Start folded at four lines. The real line count is only known after layout.
        tvInstruction.setHeight(4 * tvInstruction.getLineHeight());
        // Posted so getLineCount runs after layout. The mask and arrow appear only when the text
        // needs more than four lines.
        lyMask.post(new Runnable() {
            @Override
            public void run() {
                lyMask.setVisibility(tvInstruction.getLineCount() > 4 ? View.VISIBLE : View.GONE);
                ivMaskArrow.setVisibility(tvInstruction.getLineCount() > 4 ? View.VISIBLE : View.GONE);
            }
        });
        lyInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvInstruction.getLineCount() <= 4) return;
                // A visible mask means the text is folded. Unfolding adds half a line of slack,
                // e.g. line height 40px with 7 lines gives 40 * 7.5 = 300px.
                if (lyMask.getVisibility() == View.VISIBLE) {
                    tvInstruction.setHeight((int) (tvInstruction.getLineHeight() * (tvInstruction.getLineCount() + 0.5)));
                    lyMask.setVisibility(View.GONE);
                    ivMaskArrow.setImageResource(R.drawable.ic_text_arrow_up);
                } else {
                    tvInstruction.setHeight(4 * tvInstruction.getLineHeight());
                    lyMask.setVisibility(View.VISIBLE);
                    ivMaskArrow.setImageResource(R.drawable.ic_text_arrow_down);
                }
            }
        });
    }

    private void setupList() {
        // With no workout, the list stays empty and no click handler is set.
        if (workout == null) return;
        // The click handler indexes this same list that the adapter is given, so positions match
        // the rows.
        workouts = workout.subExercises;
        DefaultTitleAdapter adapter = new DefaultTitleAdapter(HiitListActivity.this, workouts, R.layout.item_rontines_hiit);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // Null entries are ignored rather than opening an empty instruction page.
                ExerciseInfo item = workouts.get(position);
                if (item == null) {
                    return;
                }
                int actionId = item.id;
                ActionTracker.trackEvent(HiitListActivity.this, "Class 第二级 点击", WorkoutUtils.getWorkoutTag(actionId));
                // Opens the instruction page with from = 2, the item's id as the workout type and
                // day 0.
                InstructionActivity.start(HiitListActivity.this,2, actionId, 0);
            }
        });
    }

    private void setActionBarTitle(String title) {
        if(getSupportActionBar() == null){
            return;
        }
        // A null title leaves the bar as it is. Any other title is shown upper-cased.
        if (title != null) {
            getSupportActionBar().setTitle(title.toUpperCase());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hittlist;
    }

    @Override
    public void setupToolbar() {
        if(getSupportActionBar() == null){
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    public void findViews() {
        this.listView = findViewById(R.id.listview);
        Space space = findViewById(R.id.bottom_space);
        this.ivTitleImage = this.findViewById(R.id.title_image);
        this.tvInstruction = this.findViewById(R.id.tv_instruction);
        this.lyMask = this.findViewById(R.id.ly_mask);
        tvTitle = this.findViewById(com.pridelor.common.R.id.tv_title);
        tvDes = this.findViewById(R.id.tv_des);
        ivPro = this.findViewById(R.id.iv_pro);
        ivMaskArrow = this.findViewById(R.id.iv_mask_arrow);
        appBarLayout = this.findViewById(R.id.appBarLayout);
        lyInstruction = findViewById(R.id.ly_instruction);
    }

    public void loadData() {
        ActivityStyleUtils.initStatusBar(this);
        // Falls back to 10041 when the caller passed no "data" extra.
        workoutType = this.getIntent().getIntExtra("data", 10041);
        getIntent().getBooleanExtra("from_recent",false);
        workout = ExerciseInfo.getById(workoutType);
        // An unknown id stops here. The header keeps its layout defaults, and nothing is tracked
        // or wired up.
        if (workout == null) {
            return;
        }
        // Any failure while resolving the cover keeps the layout's image. A result of 0 means no
        // cover, so the generic header is used.
        try {
            int coverId = WorkoutUtils.getCoverResId(this, workoutType);
            ivTitleImage.setImageResource(coverId == 0 ? R.drawable.bg_exercise_class_header : coverId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (workout.enabled) {
            ivPro.setVisibility(View.VISIBLE);
        } else {
            ivPro.setVisibility(View.GONE);
        }
        final String title = WorkoutUtils.getWorkoutTitle(this, workoutType);
        tvTitle.setText(title);
        tvDes.setText(WorkoutUtils.getWorkoutDescription(this, workoutType));
        String introduction = WorkoutUtils.getWorkoutIntroduction(this, workoutType);
        if (introduction != null) {
            // Raw newlines collapse to spaces in HTML, so they become <br/> to keep the line
            // breaks.
            tvInstruction.setText(Html.fromHtml(introduction.replaceAll("\n", "<br/>")));
        }
        // The title shows only while the bar is fully collapsed. The solid toolbar appears once
        // the offset passes 10dp, e.g. 30px at density 3.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset) {
                if (state == AppBarState.EXPANDED) {
                    setActionBarTitle("");
                } else if (state == AppBarState.COLLAPSED) {
                    if (workout != null) {
                        setActionBarTitle(title);
                    }
                } else {
                    setActionBarTitle("");
                }

                if(Math.abs(verticalOffset) > DensityUtils.dpToPx(HiitListActivity.this,10.0F)){
                    showSolidToolbar();
                } else {
                    showTransparentToolbar();
                }
            }
        });
        // Runs after the introduction text is set, so the fold check counts the real lines.
        setupList();
        setupInstructionToggle();
        ActionTracker.trackEvent(HiitListActivity.this, "class", WorkoutUtils.getWorkoutKey(workoutType)  + "页面pv");
        // Starts transparent until the first offset change arrives.
        showTransparentToolbar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData uses the fields set by findViews, so this order is required.
        findViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
