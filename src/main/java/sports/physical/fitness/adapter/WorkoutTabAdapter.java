/*
 * Feeds a RecyclerView with a mixed list of BaseItem rows. It picks a view holder for each row
 * from the item's integer type and fills it from the item and from values read through PrefsCache,
 * BaseChallenge, WorkoutStore, WorkoutCache and CalorieCalculator. getItemViewType maps a position
 * to a type, onCreateViewHolder maps that type to a holder class and layout, and onBindViewHolder
 * branches on the holder class and casts the item to the model class it expects, so an item's type
 * and its class must agree. When the footer is counted, one extra position past the end of the
 * list binds a footer with no item. Layout choices and card elevations switch on useNewLayout,
 * which is read once in the constructor.
 */
package sports.physical.fitness.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.util.ExploreImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import sports.physical.fitness.R;
import sports.physical.fitness.adapter.viewholder.AddGoalViewHolder;
import sports.physical.fitness.adapter.viewholder.ClickViewHolder;
import sports.physical.fitness.adapter.viewholder.DotViewHolder;
import sports.physical.fitness.adapter.viewholder.ItemViewHolder;
import sports.physical.fitness.adapter.viewholder.LastWorkoutViewHolder;
import sports.physical.fitness.adapter.viewholder.RecentListViewHolder;
import sports.physical.fitness.adapter.viewholder.SortHeaderViewHolder;
import sports.physical.fitness.adapter.viewholder.SpaceViewHolder;
import sports.physical.fitness.adapter.viewholder.StatsViewHolder;
import sports.physical.fitness.adapter.viewholder.WeekGoalViewHolder;
import sports.physical.fitness.adapter.viewholder.WorkoutCompactViewHolder;
import sports.physical.fitness.adapter.viewholder.WorkoutViewHolder;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.model.RestItem;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.BaseItem;
import sports.physical.fitness.model.CardItem;
import sports.physical.fitness.model.ExerciseItem;
import sports.physical.fitness.model.LayoutItem;
import sports.physical.fitness.model.ProgressItem;
import sports.physical.fitness.model.RepetitionItem;
import sports.physical.fitness.model.TitleItem;
import sports.physical.fitness.model.ToggleItem;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.CalorieCalculator;
import sports.physical.fitness.utils.DateFormatter;
import sports.physical.fitness.utils.RemoteConfigHelper;
import sports.physical.fitness.utils.WeekUtils;
import sports.physical.fitness.utils.WorkoutCache;
import sports.physical.fitness.utils.WorkoutUtils;
import sports.physical.fitness.view.CalendarDayView2;

import view.CircleProgress;

public class WorkoutTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public, and refreshed from the SHOW_LIBRARY_DOT preference (default true) on every bind; it
     * then shows or hides the footer's dot.
     */
    public boolean showLibraryDot;
    private Context mContext;
    private ArrayList<BaseItem> items;
    /**
     * Starts false, but the constructor sets it to true and nothing else in this class assigns it.
     * The library sections and the footer position are gated on it.
     */
    private boolean showFooter = false;
    /**
     * Second switch for the footer position: getItemCount adds one only when both this and
     * showFooter are true.
     */
    private boolean footerEnabled = true;
    /**
     * Read once from RemoteConfigHelper. It chooses the newer layouts in onCreateViewHolder, and
     * in onBindViewHolder it gives zero card elevation, different cell spacing and hidden
     * dividers.
     */
    private boolean useNewLayout;
    private LastWorkoutViewHolder.LastWorkoutListener workoutClickListener;
    private WorkoutViewHolder.WorkoutClickListener progressListener;
    private AddGoalViewHolder.AddGoalListener goalClickListener;
    private View.OnClickListener clickListener;
    private StatsViewHolder.StatsListener trackingListener;
    private ActionListener actionListener;
    /**
     * Whether the challenges with ids 21 and 25 have started. Every WorkoutViewHolder bind checks
     * these; they are set in the constructor and refreshed in setItems.
     */
    private boolean week21Enabled;
    private boolean week25Enabled;

    /**
     * Wires the listener for each holder kind and takes its own copy of records, so later changes
     * to the caller's list are not seen until setItems is called.
     */
    public WorkoutTabAdapter(Context context, ArrayList<BaseItem> records,
                             LastWorkoutViewHolder.LastWorkoutListener listener,
                             WorkoutViewHolder.WorkoutClickListener progressListener,
                             AddGoalViewHolder.AddGoalListener clickListener,
                             View.OnClickListener editClickListener,
                             StatsViewHolder.StatsListener trackingListener,
                             ActionListener actionListener) {
        mContext = context;
        showFooter = true;
        items = new ArrayList<>(records);
        // The destination already has the same size as records, which Collections.copy requires,
        // so the copy cannot throw for size.
        Collections.copy(items, records);
        useNewLayout = RemoteConfigHelper.isNewUiEnabled(context);
        workoutClickListener = listener;
        goalClickListener = clickListener;
        this.clickListener = editClickListener;
        this.trackingListener = trackingListener;
        this.actionListener = actionListener;
        this.progressListener = progressListener;
        // The challenge flags are read only here and in setItems, so a challenge's progress mode
        // appears only after one of these runs.
        week21Enabled = BaseChallenge.isChallengeStarted(context, 21);
        week25Enabled = BaseChallenge.isChallengeStarted(context, 25);
    }

    /**
     * Returns null for the footer position (index equal to items.size()) or any index beyond the
     * list, instead of throwing.
     */
    private BaseItem getItemAt(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    /**
     * Fills the challenge progress block for the given id: a bold day count followed by a small
     * singular or plural label, a bold percentage with a trailing %, and a ring whose maximum is
     * the total day count and whose value is the current day index. For example, 5 remaining days
     * and 40 percent give "5 " plus the small days-left text, and "40%".
     */
    private void bindProgress(TextView tvDayLeft, TextView tvLabel, CircleProgress progress, int id) {
        int remaining = BaseChallenge.getRemainingDays(mContext, id);
        SpannableStringBuilder daysBuilder = new SpannableStringBuilder(String.valueOf(remaining));
        StyleSpan bss2 = new StyleSpan(Typeface.BOLD); // Span to make text bold
        daysBuilder.setSpan(bss2, 0, daysBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set daysBuilder to bold
        daysBuilder.append(" ");
        // The plural string is used only when remaining is above 1, so both 1 and 0 pick the
        // singular text. Html.fromHtml turns the small tag into a reduced-size span.
        daysBuilder.append(Html.fromHtml("<small>" + (remaining > 1 ? mContext.getResources().getString(R.string.td_days_left)
                : mContext.getResources().getString(R.string.td_day_left)) + "</small>"));
        tvDayLeft.setText(daysBuilder);

        SpannableStringBuilder percentBuilder = new SpannableStringBuilder(String.valueOf(BaseChallenge.getProgressPercent(mContext, id)));
        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
        percentBuilder.setSpan(bss, 0, percentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set text bold
        percentBuilder.append("%");
        tvLabel.setText(percentBuilder);
        progress.setMax(BaseChallenge.getTotalDays());
        progress.setProgress(BaseChallenge.getCurrentDayIndex(mContext, id));
    }

    /**
     * Returns the live list, not a copy; edits made through it need a notify call before they
     * show.
     */
    public ArrayList<BaseItem> getItems() {
        return items;
    }

    /**
     * Adopts the given list by reference, unlike the constructor's copy. It then re-reads both
     * challenge flags and redraws every row.
     */
    public void setItems(ArrayList<BaseItem> items) {
        week21Enabled = BaseChallenge.isChallengeStarted(mContext, 21);
        week25Enabled = BaseChallenge.isChallengeStarted(mContext, 25);
        this.items = items;
        notifyDataSetChanged();
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    /**
     * A null list reports no rows at all. With the footer on, 12 items give 13 positions; with it
     * off they give 12.
     */
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        if(showFooter && footerEnabled) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    /**
     * The position equal to items.size() is the footer and gets type 100; any other position
     * returns the item's own type. Any exception while reading the item is logged and type 4 is
     * returned, which onCreateViewHolder handles like every unlisted type by inflating a
     * LastWorkoutViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (position == items.size()) {
                return 100;
            }
            int type = items.get(position).getType();
            return type;
        } catch (Exception t) {
            t.printStackTrace();
            return 4;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Dispatches on the holder's class, which was chosen from the item's type, and casts the item
     * to the class that branch expects. The footer position passes the early return with a null
     * item and reaches the DotViewHolder branch, which never reads the item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BaseItem item = getItemAt(position);
        // Read on every bind, not once, so the footer dot follows the preference as soon as any
        // row is rebound.
        showLibraryDot = PrefsCache.getBooleanPref(mContext, "SHOW_LIBRARY_DOT", true);
        // A null item at a position other than the footer means the index lies outside the list,
        // so nothing is bound.
        if (item == null && position != items.size()) return;
        if (holder instanceof WeekGoalViewHolder) {
            WeekGoalViewHolder weekGoalViewHolder = (WeekGoalViewHolder) holder;
            ToggleItem goalItem = (ToggleItem) item;
            if (goalItem == null) return;
            // A stored -1 means no start day was chosen, and 1 is passed to WeekUtils instead.
            int startDay = PrefsCache.getExerciseStartDay(mContext);
            if (startDay == -1){
                startDay = 1;
            }
            // Today's time, truncated by DateFormatUtils.truncateToDay, is the anchor from which
            // WeekUtils derives one timestamp per day of the week beginning on startDay.
            long currentDate = DateFormatUtils.truncateToDay(System.currentTimeMillis());
            long[] weekMillis = WeekUtils.getWeekDayMillis(currentDate, startDay);

            // Cell size comes from the screen width. The old layout uses width / 9.666667; the new
            // one subtracts 24 dp and divides by 11. On a 1080 px screen the old cell is (int)
            // 111.7 = 111 px with spacers of 111 / 3 = 37 px. If 24 dp is 72 px, the new cell is
            // (int) 91.6 = 91 px with (int) 45.5 = 45 px spacers.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            float layoutParamsPercent = 3;
            int viewLayoutSize = (int) (screenWidth / 9.666667F);
            if (useNewLayout) {
                layoutParamsPercent = 2;
                viewLayoutSize = (int) ((screenWidth - DensityUtils.convertDp(mContext, 24)) / 11F);
            }
            // Cleared first because a recycled holder still holds the day views from its last
            // bind; without this, each bind would append another week.
            weekGoalViewHolder.weekGoalLayout.removeAllViews();

            int completed = 0;
            // One day in milliseconds (86,400,000). The history query covers the week widened by
            // one day at each end, and only entries whose date key matches a week day are counted
            // below.
            long bufferGap = 24 * 60 * 60 * 1000L;
            Map<String, WorkoutHistory> workoutHistoryMap = WorkoutStore.getWorkoutsBetween(mContext, weekMillis[0] - bufferGap, ((weekMillis[weekMillis.length - 1])) + bufferGap);

            // Add the View for spacing, then Add the CalendarItem View
            for (int i = 0; i < weekMillis.length; i++) {
                // Add the View for spacing
                View view = new View(mContext);
                // Each day is preceded by a spacer of width cell / layoutParamsPercent and height
                // 1. For n days the row holds n day views and, with the trailing one, n + 1
                // spacers.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (viewLayoutSize / layoutParamsPercent) , 1);
                view.setLayoutParams(lp);
                weekGoalViewHolder.weekGoalLayout.addView(view);

                // Add the CalendarItem View
                long currentDayMillis = weekMillis[i];
                // A day counts as done when the history map has an entry under that day's
                // DateFormatter string; a null map counts no days.
                String dayMonth = DateFormatter.formatDate(currentDayMillis);
                boolean dayFlag = workoutHistoryMap != null && workoutHistoryMap.containsKey(dayMonth);
                if (dayFlag) {
                    completed++;
                }

                // A square day view, viewLayoutSize on both sides, marked with whether that day
                // has a workout.
                CalendarDayView2 calendarItem = new CalendarDayView2(mContext, viewLayoutSize, viewLayoutSize, currentDayMillis, dayFlag, useNewLayout);
                weekGoalViewHolder.weekGoalLayout.addView(calendarItem);
            }

            // Trailing spacer, so the gap after the last day matches the gap before the first.
            View view = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (viewLayoutSize / layoutParamsPercent) , 1);
            view.setLayoutParams(lp);
            weekGoalViewHolder.weekGoalLayout.addView(view);

            // completed is the number of week days with history, shown beside the goal read from
            // exercise_goal (default 4).
            weekGoalViewHolder.tvComplete.setText(String.valueOf(completed));
            int goal = PrefsCache.getIntValue(mContext, "exercise_goal", 4);
            weekGoalViewHolder.tvGoalText.setText(String.valueOf(goal));
            weekGoalViewHolder.editListener = clickListener;
            weekGoalViewHolder.listener = trackingListener;

            // Only the old layout toggles the library section here. It shows when the footer is on
            // and the ToggleItem is checked.
            if (!useNewLayout) {
                if (showFooter) {
                    weekGoalViewHolder.libraryLayout.setVisibility(goalItem.checked? View.VISIBLE : View.GONE);
                } else {
                    weekGoalViewHolder.libraryLayout.setVisibility(View.GONE);
                }
            }

            // When the library section is shown, the title wraps its content. Otherwise it takes
            // zero width and weight 1, so it fills the rest of the row.
            if(showFooter && goalItem.checked){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                weekGoalViewHolder.tvTitle.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                weekGoalViewHolder.tvTitle.setLayoutParams(layoutParams);
            }
        } else if (holder instanceof AddGoalViewHolder) {
            AddGoalViewHolder addGoalViewHolder = (AddGoalViewHolder) holder;
            addGoalViewHolder.listener = goalClickListener;
            // Type 8 items must be RestItem. In the old layout the library section appears when
            // the footer is on and rest is true.
            RestItem goalItem = (RestItem) item;
            if (!useNewLayout) {
                if (showFooter) {
                    addGoalViewHolder.libraryLayout.setVisibility(goalItem.rest ? View.VISIBLE : View.GONE);
                } else {
                    addGoalViewHolder.libraryLayout.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof StatsViewHolder) {
            StatsViewHolder statsViewHolder = (StatsViewHolder) holder;
            // Total exercise time is stored in milliseconds and shown in whole minutes by integer
            // division. So 150,000 ms shows 2 with the plural label, while 119,999 ms shows 1 with
            // the singular label.
            long totalTime = PrefsCache.getLongPref(mContext, "total_exercise_time", 0L);
            long newTotalTime = totalTime / 1000L / 60L;
            statsViewHolder.tvTime.setText(String.valueOf(newTotalTime));
            // The calorie figure is not set here. CalorieCalculator computes it and
            // ProgressCallback writes it into this holder later.
            CalorieCalculator.calculateTotalCalories(mContext, new ProgressCallback(statsViewHolder));
            if (newTotalTime > 1) {
                statsViewHolder.tvTimeText.setText(R.string.minutes);
            } else {
                statsViewHolder.tvTimeText.setText(R.string.minute);
            }

            // Same rule as for minutes: 0 and 1 workouts both use the singular string.
            int workoutCount = PrefsCache.getIntValue(mContext, "total_workout", 0);
            statsViewHolder.tvWorkouts.setText(String.valueOf(workoutCount));
            if (workoutCount > 1) {
                statsViewHolder.tvWorkoutText.setText(R.string.workouts);
            } else {
                statsViewHolder.tvWorkoutText.setText(R.string.workout);
            }

            // Unlike the goal rows, this section follows only showFooter, in either layout.
            if (showFooter) {
                statsViewHolder.libraryLayout.setVisibility(View.VISIBLE);
            } else {
                statsViewHolder.libraryLayout.setVisibility(View.GONE);
            }
            statsViewHolder.listener = trackingListener;
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Type 2 items supply a prebuilt LinearLayout. A view can have only one parent, so if
            // the layout is still inside an earlier container, that container is emptied first;
            // otherwise addView would throw.
            LayoutItem layoutItem = (LayoutItem) item;
            LinearLayout view = layoutItem.getLayout();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            itemViewHolder.itemLayout.addView(view);
        } else if (holder instanceof SpaceViewHolder) {
            SpaceViewHolder spaceViewHolder = (SpaceViewHolder) holder;
            // Type 3 items give the spacer height through getProgress, written straight into the
            // existing layout params in pixels.
            ProgressItem progressItem = (ProgressItem) item;
            spaceViewHolder.space.getLayoutParams().height = progressItem.getProgress();
        } else if (holder instanceof SortHeaderViewHolder) {
            SortHeaderViewHolder sortHeaderViewHolder = (SortHeaderViewHolder) holder;
            // Type 6 items are TitleItem. isEnabled decides whether tvHot shows, and the divider
            // shows only in the old layout.
            TitleItem headerItem = (TitleItem) item;
            sortHeaderViewHolder.title.setText(headerItem.getText());
            if (useNewLayout) {
                sortHeaderViewHolder.divider.setVisibility(View.GONE);
            } else {
                sortHeaderViewHolder.divider.setVisibility(View.VISIBLE);
            }

            if (headerItem.isEnabled()) {
                sortHeaderViewHolder.tvHot.setVisibility(View.VISIBLE);
            } else {
                sortHeaderViewHolder.tvHot.setVisibility(View.GONE);
            }
        } else if (holder instanceof WorkoutViewHolder) {
            // Type 10 items are ExerciseItem rows. Cards are flat in the new layout and raised by
            // 4 dp in the old one.
            WorkoutViewHolder workoutViewHolder = (WorkoutViewHolder) holder;
            if (useNewLayout) {
                workoutViewHolder.card.setCardElevation(0f);
            } else {
                workoutViewHolder.card.setCardElevation(DensityUtils.convertDp(mContext, 4));
            }
            ExerciseItem exerciseItem = (ExerciseItem) item;
            workoutViewHolder.title.setText(exerciseItem.getTitle());
            // The subtitle is parsed as HTML, so any markup in it renders as styled text.
            workoutViewHolder.subTitle.setText(Html.fromHtml(exerciseItem.getSubtitle()));
            workoutViewHolder.description.setText(exerciseItem.getDescription());
            int id = exerciseItem.getItemId();
            // A row with id 21 or 25 switches to progress mode only while that challenge has
            // started. The progress block is shown, the description and start button are hidden,
            // and the title padding is changed.
            if ((week21Enabled && id == 21) || (week25Enabled && id == 25)) {
                int weekChallengeTitlePaddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.week_challenge_title_left_spacing_with_progress_bar);
                int weekChallengeTitlePaddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.week_challenge_title_top_spacing_with_progress_bar);
                workoutViewHolder.progressLayout.setVisibility(View.VISIBLE);
                workoutViewHolder.description.setVisibility(View.GONE);
                workoutViewHolder.startButton.setVisibility(View.GONE);
                bindProgress(workoutViewHolder.tvDayLeft, workoutViewHolder.tvLabel, workoutViewHolder.progress, id);
                // The title's own padding is saved once, in a tag keyed by the dimen id, before it
                // is first overwritten. Recycled holders keep the same title view, so the else
                // branch restores from this tag when the holder later binds an ordinary row.
                if (workoutViewHolder.titleLayout.getTag(R.dimen.week_challenge_title_left_spacing_with_progress_bar) == null) {
                    workoutViewHolder.titleLayout.setTag(R.dimen.week_challenge_title_left_spacing_with_progress_bar,
                            new int[]{workoutViewHolder.titleLayout.getPaddingLeft(), workoutViewHolder.titleLayout.getPaddingTop()});
                }
                workoutViewHolder.titleLayout.setPadding(weekChallengeTitlePaddingLeft, weekChallengeTitlePaddingTop,
                        workoutViewHolder.titleLayout.getPaddingRight(),
                        workoutViewHolder.titleLayout.getPaddingBottom());
            } else {
                workoutViewHolder.progressLayout.setVisibility(View.GONE);
                workoutViewHolder.description.setVisibility(View.VISIBLE);
                workoutViewHolder.startButton.setVisibility(View.VISIBLE);
                // No tag means this holder has never shown progress mode, so its padding is still
                // the inflated one and is left alone.
                int[] titlePadding = (int[]) workoutViewHolder.titleLayout.getTag(R.dimen.week_challenge_title_left_spacing_with_progress_bar);
                if (titlePadding != null) {
                    workoutViewHolder.titleLayout.setPadding(titlePadding[0], titlePadding[1],
                            workoutViewHolder.titleLayout.getPaddingRight(),
                            workoutViewHolder.titleLayout.getPaddingBottom());
                }
            }
            try {
                // getCount is used as a drawable resource id. Any Throwable from loading it is
                // logged and does not end the bind.
                workoutViewHolder.imageWorkout.setImageResource(exerciseItem.getCount());
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            // The item id travels on the title view's tag, next to the listener assigned below.
            workoutViewHolder.title.setTag(id);
            workoutViewHolder.listener = progressListener;
        } else if (holder instanceof WorkoutCompactViewHolder) {
            WorkoutCompactViewHolder compactViewHolder = (WorkoutCompactViewHolder) holder;
            if (useNewLayout) {
                compactViewHolder.card.setCardElevation(0f);
            } else {
                compactViewHolder.card.setCardElevation(DensityUtils.convertDp(mContext, 4));
            }
            // Type 14 items are CardItem. getPosition is used as the drawable resource id and
            // getImage as the subtitle text; the progress block is always hidden.
            CardItem cardItem = (CardItem) item;
            compactViewHolder.title.setText(cardItem.getTitle());
            int id = cardItem.getItemId();
            compactViewHolder.progressLayout.setVisibility(View.GONE);
            try {
                compactViewHolder.imageWorkout.setImageResource(cardItem.getPosition());
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
            compactViewHolder.subTitle.setText(cardItem.getImage());
            compactViewHolder.title.setTag(id);
            compactViewHolder.listener = progressListener;
        } else if (holder instanceof DotViewHolder) {
            DotViewHolder dotViewHolder = (DotViewHolder) holder;
            dotViewHolder.listener = trackingListener;
            // Footer row: its dot follows showLibraryDot, which was re-read at the start of this
            // bind.
            dotViewHolder.dot.setVisibility(showLibraryDot? View.VISIBLE : View.GONE);
        } else if (holder instanceof ClickViewHolder) {
            ClickViewHolder clickViewHolder = (ClickViewHolder) holder;
            clickViewHolder.listener = actionListener;
        } else if (holder instanceof RecentListViewHolder) {
            RecentListViewHolder recentListViewHolder = (RecentListViewHolder) holder;
            // The recent list comes from WorkoutCache, which is asked for 3 recent workouts on
            // each bind, not from the item.
            ArrayList<WorkoutRecord> records = WorkoutCache.INSTANCE.getRecentWorkouts(3);
            recentListViewHolder.listener = actionListener;
            recentListViewHolder.setItems(records);
        } else if (holder instanceof LastWorkoutViewHolder) {
            LastWorkoutViewHolder rectViewHolder = (LastWorkoutViewHolder) holder;
            // This branch serves every type without a holder of its own, so those items must be
            // RepetitionItem. A null item ends the bind.
            RepetitionItem repetitionItem = (RepetitionItem) item;
            if (repetitionItem == null) return;
            if (useNewLayout) {
                rectViewHolder.card.setCardElevation(0f);
            } else {
                rectViewHolder.card.setCardElevation(DensityUtils.convertDp(mContext, 4));
            }
            try {
                // A non-empty getTitle is passed to ExploreImageLoader as the image source;
                // otherwise getReps is used as a local drawable resource id. Failures are only
                // logged.
                if (!TextUtils.isEmpty(repetitionItem.getTitle())){
                    ExploreImageLoader.loadImage(mContext, repetitionItem.getTitle()).into(rectViewHolder.imageLastWorkout);
                } else {
                    rectViewHolder.imageLastWorkout.setImageResource(repetitionItem.getReps());
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }

            rectViewHolder.title.setText(repetitionItem.getSubtitle());
            // A last-exercise time of 0 or less clears the description, so a recycled row does not
            // keep an earlier date.
            if (WorkoutUtils.getLastExerciseTime(mContext, repetitionItem.getItemId()) > 0) {
                String lastTimePrefix = mContext.getString(R.string.last_time);
                rectViewHolder.description.setText(lastTimePrefix  + DateFormatUtils.formatRelativeDate(mContext, WorkoutUtils.getLastExerciseTime(mContext, repetitionItem.getItemId())));
            } else {
                rectViewHolder.description.setText("");
            }
            // getSets picks level icon 1 to 3. Any other value leaves whatever icon the view
            // already shows.
            int operation = repetitionItem.getSets();
            switch (operation) {
                case 1:
                    rectViewHolder.levelIcon.setImageResource(R.drawable.ic_level_1);
                    break;
                case 2:
                    rectViewHolder.levelIcon.setImageResource(R.drawable.ic_level_2);
                    break;
                case 3:
                    rectViewHolder.levelIcon.setImageResource(R.drawable.ic_level_3);
                    break;
            }

            boolean newValue = PrefsCache.needsWorkoutPrompt(mContext, repetitionItem.getItemId());
            if (newValue) {
                rectViewHolder.labelNew.setVisibility(View.GONE);
            } else {
                rectViewHolder.labelNew.setVisibility(View.GONE);
            }
            rectViewHolder.listener = workoutClickListener;
            // The time line is filled only when the holder has this view and the item has a time.
            // A sets value of 1, 2 or 3 selects the beginner, intermediate or advanced format
            // string, with the time inserted.
            if (rectViewHolder.mTvTime != null && mContext != null && !TextUtils.isEmpty(repetitionItem.getTime())){
                if(repetitionItem.getSets() == 1){
                    rectViewHolder.mTvTime.setText(mContext.getResources().getString(R.string.home_workout_level_beginner, repetitionItem.getTime()));
                } else if(repetitionItem.getSets() == 2){
                    rectViewHolder.mTvTime.setText(mContext.getResources().getString(R.string.home_workout_level_intermediate, repetitionItem.getTime()));
                } else if(repetitionItem.getSets() == 3){
                    rectViewHolder.mTvTime.setText(mContext.getResources().getString(R.string.home_workout_level_advanced, repetitionItem.getTime()));
                }
            }
        }
    }

    /**
     * Types 9 and 8 switch layouts on useNewLayout, 13 passes the flag into its holder, and 100 is
     * the footer. Every other value, including the 4 returned on error, gets a
     * LastWorkoutViewHolder. The holder chosen here decides which cast onBindViewHolder applies.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 9) {
            int layout = useNewLayout ? R.layout.workout_tab_item_goal_new : R.layout.workout_tab_item_goal;
            return new WeekGoalViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        } else if (viewType == 8) {
            int layout = useNewLayout ? R.layout.workout_tab_item_add_goal_new : R.layout.workout_tab_item_add_goal;
            return new AddGoalViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        } else if (viewType == 7) {
            return new StatsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_report, parent, false));
        } else if (viewType == 2) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_native_ads, parent, false));
        } else if (viewType == 3) {
            return new SpaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_space, parent, false));
        } else if (viewType == 6) {
            return new SortHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_section_header, parent, false));
        } else if (viewType == 10) {
            return new WorkoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_challenge_workout, parent, false));
        } else if (viewType == 14) {
            return new WorkoutCompactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_qr, parent, false));
        } else if (viewType == 100) {
            return new DotViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_footer, parent, false));
        } else if (viewType == 12) {
            return new ClickViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_empty, parent, false));
        } else if (viewType == 13) {
            return new RecentListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_list_new, parent, false), useNewLayout);
        } else {
            return new LastWorkoutViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_tab_item_rect_workout, parent, false));
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Records in preferences, once, that a section header whose title matches the lower_body
     * string (ignoring case) has been attached to the window. After the flag is set, the check is
     * skipped for all later attachments.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        boolean flag = PrefsCache.getBooleanPref(mContext, "scrolled_to_lower_body_section_header", false);
        if(!flag) {
            if(holder instanceof SortHeaderViewHolder) {
                SortHeaderViewHolder sortHeaderViewHolder = (SortHeaderViewHolder) holder;
                if(sortHeaderViewHolder.title.getText().toString().equalsIgnoreCase(mContext.getResources().getString(R.string.lower_body))) {
                    PrefsCache.setBooleanPref(mContext, "scrolled_to_lower_body_section_header", true);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Callbacks handed to ClickViewHolder and RecentListViewHolder; those classes decide which
     * method fires on which action.
     */
    public interface ActionListener {
        void onItemSelected(int position);
        void onMoreClick();
        void onHeaderClick();
    }

    /**
     * Receives the calorie total from CalorieCalculator and applies it through runOnUiThread, so
     * the text change runs on the UI thread whichever thread calls onResult. mContext must be an
     * Activity for the cast in onResult to succeed.
     */
    class ProgressCallback implements CalorieCalculator.CalorieCallback {

        final StatsViewHolder holder;

        ProgressCallback(StatsViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onResult(double totalValue) {
            ((Activity) mContext).runOnUiThread(new ProgressTextRunnable(totalValue));
        }

        class ProgressTextRunnable implements Runnable {

            /**
             * The total is rounded to the nearest whole number for display, so 152.5 becomes 153.
             * Any exception while setting the text is logged.
             */
            final double progress;
            ProgressTextRunnable(double progress) {
                this.progress = progress;
            }
            @Override
            public void run() {
                try {
                    holder.tvCalories.setText(String.valueOf(Math.round(progress)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
