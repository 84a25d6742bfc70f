/*
 * Shows a challenge screen for one workout type: a cover image, a days-left and percent progress
 * block, and a list of weeks from ChallengeWeekAdapter. onCreateView reads the type from the
 * arguments, binds the views, then runs setupUi. setupUi wires the list, the start card and the
 * app bar listener, then calls updateProgress. The start card and onDayClick both store the chosen
 * day through BaseChallenge.setSelectedDayIndex before startWorkout saves the data file key and
 * asks MainActivity to open the built workout. As the app bar scrolls, onOffsetChanged fades the
 * header, posts a PageEvent and updates the public collapsed flag.
 */
package sports.physical.fitness.frag;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import sports.physical.fitness.AppFlags;
import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.adapter.ChallengeWeekAdapter;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DefaultChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.event.PageEvent;
import sports.physical.fitness.utils.ActivityStyleUtils;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.WorkoutHelper;
import sports.physical.fitness.utils.WorkoutUtils;

import view.CircleProgress;

public class WorkoutChallengeFragment extends AdFragment
        implements ChallengeWeekAdapter.DayClickListener, AppBarLayout.OnOffsetChangedListener {
    public int workoutType;
    public TextView daysLeftView;
    public TextView percentView;
    public CircleProgress progressView;
    public boolean collapsed = false;
    private View rootView;
    private ImageView workoutImage;
    private RecyclerView recyclerView;
    private View startCard;
    private AppBarLayout appBarLayout;
    private View progressLayout;
    private View topShadowView;
    private Toolbar toolbar;

    /**
     * The type travels in the arguments under "workout_type" so it is still there when the
     * fragment is recreated.
     */
    public static WorkoutChallengeFragment newInstance(int type) {
        WorkoutChallengeFragment fragment = new WorkoutChallengeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("workout_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The type must be read before setupUi, because the adapter, cover image and progress all
        // depend on it. If the arguments are null, workoutType stays 0. If only the key is
        // missing, it becomes 21.
        rootView = inflater.inflate(R.layout.activity_21_days_challenge, null);
        if (getArguments() != null) {
            workoutType = getArguments().getInt("workout_type", 21);
        }
        // Runs before setupUi and updateProgress, which use these fields without null checks.
        bindViews(rootView);
        prepareData();
        setupUi();
        loadAd(getActivity(), rootView);
        return rootView;
    }

    private void bindViews(View view) {
        workoutImage = (ImageView) view.findViewById(R.id.image_workout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        startCard = view.findViewById(R.id.card_start);
        daysLeftView = (TextView) view.findViewById(R.id.tv_day_left);
        // This id comes from a different R class than the other views.
        percentView = (TextView) view.findViewById(com.asthewind.yangqiworkout.R.id.a9o);
        progressView = (CircleProgress) view.findViewById(R.id.progress);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        progressLayout = view.findViewById(R.id.layout_progress);
        topShadowView = view.findViewById(R.id.top_shadow);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    public void onDestroy() {
        try {
            // Clears Glide's memory cache. A failure is only printed, so super.onDestroy still
            // runs.
            com.bumptech.glide.Glide.get(getActivity()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void prepareData() {
    }

    private void startWorkout(int selectedDay) {
        if (!isAdded()) {
            return;
        }

        LocaleUtils.getLocale(getActivity(), PrefsCache.getIntValue(getActivity(), "langage_index", -1));
        // The key is stored in preferences before the workout is opened.
        String fileName = DefaultChallenge.getInstance().getDayCacheKey(getActivity(), workoutType);
        PrefsCache.setCurrDataFilePath(getActivity(), fileName);

        ((MainActivity) getActivity()).openWorkout(WorkoutHelper.buildWorkout(getContext(), workoutType, selectedDay), 8, false);
    }

    private void updateProgress() {
        if (!isAdded()) {
            return;
        }

        // Only the number is bold, because the span is set before the suffix is appended. With 1
        // day left (or a negative count) the singular string is used. With 0 or 5 the plural is
        // used, giving e.g. "5 days left".
        int daysLeft = BaseChallenge.getRemainingDays(getActivity(), workoutType);
        SpannableStringBuilder builder = new SpannableStringBuilder(String.valueOf(daysLeft));
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        if (daysLeft <= 1 && daysLeft != 0) {
            builder.append(getResources().getString(R.string.td_day_left));
        } else {
            builder.append(getResources().getString(R.string.td_days_left));
        }
        daysLeftView.setText(builder);

        // Builds text such as a bold "40" followed by "%".
        SpannableStringBuilder percentBuilder = new SpannableStringBuilder(
                String.valueOf(BaseChallenge.getProgressPercent(getActivity(), workoutType)));
        percentBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, percentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentBuilder.append("%");
        percentView.setText(percentBuilder);

        // The ring's maximum is the total number of days, and its progress is the current day
        // index.
        progressView.setMax(BaseChallenge.getTotalDays());
        progressView.setProgress(BaseChallenge.getCurrentDayIndex(getActivity(), workoutType));
    }

    private void setupUi() {
        if (!isAdded()) {
            return;
        }

        // On Lollipop and later inside MainActivity, the toolbar is pushed down by the status bar
        // height. The cast requires a FrameLayout parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && getActivity() instanceof MainActivity) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
            lp.setMargins(0, DensityUtils.getStatusBarHeight(getActivity()), 0, 0);
            toolbar.setLayoutParams(lp);
        }
        ActivityStyleUtils.applyStyle(getActivity());

        try {
            // Loads the type's cover into the header image, center-cropped. Any exception is
            // printed instead of thrown.
            com.bumptech.glide.DrawableTypeRequest requestBuilder = com.bumptech.glide.Glide.with(getActivity()).load(WorkoutUtils.getCoverResId(getActivity(), workoutType));
            requestBuilder.centerCrop();
            requestBuilder.into(workoutImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers this fragment, so scrolling the app bar drives onOffsetChanged.
        appBarLayout.addOnOffsetChangedListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.week_challenge_list_item_spacing)));
        // This fragment is passed as the DayClickListener, so taps on days come back to
        // onDayClick.
        recyclerView.setAdapter(new ChallengeWeekAdapter(getActivity(), 4,
                2, this, workoutType));
        startCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAdded()) {
                    return;
                }

                // The start card always runs the current day, regardless of the day last selected.
                int currentDay = BaseChallenge.getCurrentDayIndex(getActivity(), workoutType);
                BaseChallenge.setSelectedDayIndex(getActivity(), currentDay, workoutType);
                startWorkout(currentDay);
            }
        });
        if (RemoteConfigHelper.isFlatStyle(getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(0);
        }
        updateProgress();
    }

    @Override
    public void onDayClick(int selectedDay) {
        if (!isAdded()) {
            return;
        }

        // A day can be opened when it is not past the current day index, or when
        // AppFlags.unlockAllDays is set. For example, with current index 5, a tap on 5 starts the
        // workout and a tap on 7 shows the toast.
        if (selectedDay <= BaseChallenge.getCurrentDayIndex(getActivity(), workoutType)
                || AppFlags.unlockAllDays) {

            BaseChallenge.setSelectedDayIndex(getActivity(), selectedDay, workoutType);
            startWorkout(selectedDay);
        } else {
            Toast.makeText(getActivity(), R.string.td_toast_complete_pre_days, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (!isAdded()) {
            return;
        }


        // Alpha is 1 when the bar is fully expanded and 0 when fully collapsed. For example, with
        // a scroll range of 400 and an offset of -100, alpha is 0.75.
        float alpha = 1 - Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
        workoutImage.setAlpha(alpha);
        progressLayout.setAlpha(alpha);
        // The shadow never goes above 60% opacity and fades in step with the header.
        topShadowView.setAlpha((float) 0.6 * alpha);

        // 通知当前页面是否已完全滚离顶部
        if (getActivity() instanceof MainActivity
                && ((MainActivity) getActivity()).currentFragmentId == 4) {
            // A fully faded header posts PageEvent(100), and any other state posts PageEvent(0).
            // An event is posted on every offset change.
            if (alpha == 0) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PageEvent(100));
            } else {
                org.greenrobot.eventbus.EventBus.getDefault().post(new PageEvent(0));
            }
        }

        // Set once the scroll passes MainActivity.SCROLL_THRESHOLD in either direction, and cleared
        // again below it.
        if (Math.abs(verticalOffset) > MainActivity.SCROLL_THRESHOLD) {
            collapsed = true;
        } else {
            collapsed = false;
        }
    }

    @Override
    protected String getPageName() {
        return "TwentyOneDaysChallengeFragment";
    }

    /**
     * Adds spacing on the left and right of every item, and on top of the first item only.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int viewType = parent.getAdapter().getItemViewType(position);

            if (position == 0) {
                outRect.top = spacing;
            }
            outRect.right = outRect.left = spacing;
        }
    }
}
