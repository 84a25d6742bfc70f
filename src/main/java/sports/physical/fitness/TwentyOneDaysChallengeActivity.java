/*
 * Shows a multi-day challenge screen for one workout: a header with a cover image, the remaining
 * days and the percent progress, and above it a week-by-week day list. onCreate binds the views.
 * setupViews then reads the workout id from the intent, loads the cover, wires up the list,
 * buttons and app bar listener, and fills in the progress from BaseChallenge. A day chosen from
 * the list or the start card is stored as the selected day index. startInstruction then opens
 * InstructionActivity with that index. The app bar offset fades the header as the list scrolls.
 */
package sports.physical.fitness;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import sports.physical.fitness.adapter.ChallengeWeekAdapter;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DefaultChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.PushUpLevelDialog;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.WorkoutUtils;

/**
 * Feature overview:
 * 1. Show days progress
 * 2. Show detailed list according to planned days
 */
public class TwentyOneDaysChallengeActivity extends ToolbarActivity
        implements ChallengeWeekAdapter.DayClickListener, AppBarLayout.OnOffsetChangedListener {


    private AppBarLayout appBar;
    private View topShadow;
    private TextView tvTitle;
    private View layoutProgress;
    private ImageButton btnBack;
    private RecyclerView recyclerView;
    private TextView tvDayLeft;
    private TextView tvPercent;
    private ProgressBar progressBar;
    private View cardStart;
    private ImageView imageWorkout;
    /**
     * Workout id from the "workout_type" extra, 21 when the extra is absent. Every BaseChallenge
     * lookup, the adapter and the options menu depend on it.
     */
    private int workoutId;

    private void onSetupHook() {
    }

    private void closeActivity() {
        finish();
    }

    private void bindViews() {
        imageWorkout = (ImageView) findViewById(R.id.image_workout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        cardStart = findViewById(R.id.card_start);
        tvDayLeft = (TextView) findViewById(R.id.tv_day_left);
        tvPercent = (TextView) findViewById(com.asthewind.yangqiworkout.R.id.a9o);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        appBar = (AppBarLayout) findViewById(R.id.appBarLayout);
        layoutProgress = findViewById(R.id.layout_progress);
        topShadow = findViewById(R.id.top_shadow);
        tvTitle = findViewById(com.pridelor.common.R.id.tv_title);

        btnBack = findViewById(R.id.btn_back);
    }



    private void startInstruction() {
        // Reads the saved language index, -1 when it is unset, and applies that locale before the
        // next screen starts.
        int langIndex = PrefsCache.getIntValue(this, "langage_index", -1);
        LocaleUtils.getLocale(this, langIndex);
        // Points the shared data file path at this workout's day cache key, so the next screen
        // works on the same day data.
        String key = DefaultChallenge.getInstance().getDayCacheKey(this, workoutId);
        PrefsCache.setCurrDataFilePath(this, key);
        // The selected day index is read here, so callers must store it with setSelectedDayIndex
        // before calling this method.
        InstructionActivity.start(this, 5, workoutId,
                BaseChallenge.getSelectedDayIndex(this, workoutId));

    }

    private void updateProgress() {

        int remainingDays = BaseChallenge.getRemainingDays(this, workoutId);
        // The bold span is set before the space and label are appended, so only the digits are
        // bold. For example, 5 becomes a bold "5", then " ", then the plural label.
        SpannableStringBuilder ssb = new SpannableStringBuilder(String.valueOf(remainingDays));
        ssb.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" ");
        // The plural label is used only above one; both 1 and 0 use the singular string.
        if (remainingDays > 1) {
            ssb.append(getResources().getString(R.string.td_days_left));
        } else {
            ssb.append(getResources().getString(R.string.td_day_left));
        }
        tvDayLeft.setText(ssb);


        SpannableStringBuilder ssb2 = new SpannableStringBuilder(
                String.valueOf(BaseChallenge.getProgressPercent(this, workoutId)));
        ssb2.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                ssb2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.append("%");
        tvPercent.setText(ssb2);
        // The bar's maximum is the total day count and its progress is the current day index, so
        // index 7 of 21 fills a third of the bar.
        progressBar.setMax(BaseChallenge.getTotalDays());
        progressBar.setProgress(BaseChallenge.getCurrentDayIndex(this, workoutId));
    }

    private void setupViews() {
        // Must run before anything below, since the cover, the adapter and the progress all read
        // workoutId.
        workoutId = getIntent().getIntExtra("workout_type", 21);
        tvTitle.setText(getString(R.string.full_body_subtitle));
        ActivityStyleUtils.applyStyle(this);
        try {
            int resId = WorkoutUtils.getCoverResId(this, workoutId);
            // The image load sits inside try, so a missing cover or a load failure only prints the
            // stack trace and leaves the image empty.
            com.bumptech.glide.DrawableTypeRequest builder = com.bumptech.glide.Glide.with(this).load(resId);
            builder.centerCrop();
            builder.into(imageWorkout);
        } catch (Exception e) {
            e.printStackTrace();
        }

        appBar.addOnOffsetChangedListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.week_challenge_list_item_spacing)
        ));
        // The activity is passed both as the context and as the DayClickListener, so taps on a row
        // arrive in onDayClick.
        recyclerView.setAdapter(new ChallengeWeekAdapter(
                this,
                4,
                2,
                this,
                workoutId));

        cardStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start card always selects the current day, whatever was selected before, and
                // then opens the instructions.
                BaseChallenge.setSelectedDayIndex(TwentyOneDaysChallengeActivity.this,
                        BaseChallenge.getCurrentDayIndex(TwentyOneDaysChallengeActivity.this,
                                workoutId),
                        workoutId);
                startInstruction();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        updateProgress();
    }

    @Override
    protected void setupToolbar() {
        // Hides the action bar's up arrow and title; btnBack handles back navigation instead.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setTitle("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must come before setupViews, which uses the bound fields.
        bindViews();
        onSetupHook();
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_21_days_challenge;
    }

    @Override
    public void onDayClick(int dayIndex) {
        // Days after the current day index are locked unless AppFlags.unlockAllDays is set. For
        // example, with a current index of 3, tapping day 5 only shows the toast, while days 0 to
        // 3 open.
        if (dayIndex > BaseChallenge.getCurrentDayIndex(this, workoutId)
                && !AppFlags.unlockAllDays) {
            Toast.makeText(getApplicationContext(), R.string.td_toast_complete_pre_days,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        BaseChallenge.setSelectedDayIndex(this, dayIndex, workoutId);
        startInstruction();
    }

    /**
     * @param verticalOffset the appBarLayout is stretch at the beginning.
     *                       As the recyclerView scrolls down,
     *                       the verticalOffset goes from 0 to -appBarLayout.getTotalScrollRange().
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        verticalOffset = Math.abs(verticalOffset);
        // Alpha falls from 1 when the header is fully expanded to 0 when it is fully collapsed.
        // For example, with a scroll range of 300 and an offset of -150, the image and progress
        // get 0.5 and the shadow gets 0.3, since its alpha is scaled by 0.6.
        float percent = 1 - verticalOffset / (float) appBarLayout.getTotalScrollRange();
        imageWorkout.setAlpha(percent);
        layoutProgress.setAlpha(percent);
        topShadow.setAlpha(percent * 0.6f);
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache when the screen is destroyed, before the superclass teardown
        // runs.
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }

    /**
     * Adds the given spacing to the left and right of every list item, and above the first item
     * only.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(
                Rect outRect,
                View view,
                RecyclerView parent,
                RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            parent.getAdapter().getItemViewType(pos);
            if (pos == 0) {
                outRect.top = this.spacing;
            }
            outRect.right = outRect.left = this.spacing;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key finishes the activity directly and returns true, so the default key
            // handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event); //可拦截某些事件
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (workoutId == 21) {
            // The push-up level menu is inflated only when workoutId is 21. The method returns
            // true in every case.
            getMenuInflater().inflate(R.menu.menu_pushup_level, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_pushup_level) {
            try {
                // Opens the push-up level dialog with the workout id and this class's simple name.
                // Any failure while showing it is printed and swallowed, and the call then falls
                // through to the superclass.
                PushUpLevelDialog.newInstance(
                        workoutId,
                        getClass().getSimpleName()).show(getSupportFragmentManager(),
                        "DialogPushUpLevel");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return super.onOptionsItemSelected(item);
    }
}
