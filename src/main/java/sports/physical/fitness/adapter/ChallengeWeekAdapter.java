/*
 * Shows a multi-week challenge in a RecyclerView as one row per week, followed by a single footer
 * item. Each week row is built by hand at bind time. Days are split first into weeks and then into
 * rows, and every day, connector and badge is styled by comparing its absolute day index with the
 * current-day index. That index is read once in the constructor, so binding again never picks up
 * later progress. Each day cell stores its absolute index as a tag and sends taps through this
 * adapter's onClick to the DayClickListener.
 */
package sports.physical.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;
import sports.physical.fitness.adapter.viewholder.CardMarginViewHolder;
import sports.physical.fitness.adapter.viewholder.WeekViewHolder;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

/**
 * The adapter itself is the click listener for every generated day cell, so no per-cell listener
 * objects are created.
 */
public class ChallengeWeekAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public interface DayClickListener {
        /**
         * Receives the absolute zero-based day across the whole challenge, not the position within
         * a week, as stored in the tapped cell's tag.
         */
        void onDayClick(int dayIndex0Based);
    }

    private final Context context;
    private final int weekCount;
    /**
     * Holds the current day index. Days below it count as finished, the day equal to it is today,
     * and days above it are upcoming.
     */
    private final int completedDays;
    private final DayClickListener listener;
    private final int totalDays;
    /**
     * Sets how many horizontal rows each week's days are spread over. It must be nonzero, because
     * bindWeekRow divides by it.
     */
    private final int rowsPerWeek;

    public ChallengeWeekAdapter(Context context, int weekCount, int rowsPerWeek, DayClickListener listener, int challengeId) {
        this.context = context;
        this.weekCount = weekCount;
        this.rowsPerWeek = rowsPerWeek;
        // Read once here. A fresh adapter is needed to show changed progress.
        this.completedDays = BaseChallenge.getCurrentDayIndex(context, challengeId);
        this.totalDays = BaseChallenge.getTotalDays();

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a week row and any other type is the footer, matching getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.week_challenge_item, parent, false);
            return new WeekViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.instruction_footer_view, parent, false);
            return new CardMarginViewHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer placed after the last week.
        return weekCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < weekCount) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has no data, so only week rows are bound.
        if (getItemViewType(position) == 0) {
            bindWeekRow((WeekViewHolder) holder, position);
        }
    }

    private void bindWeekRow(WeekViewHolder holder, int weekIndex) {
        LinearLayout container = holder.daysLayout;
        // Recycled holders still contain the previous week's rows, and they would pile up without
        // this clear.
        container.removeAllViews();

        // For example, with 30 total days and 4 weeks, weeks 0 to 2 get 7 days each, starting at
        // 0, 7 and 14. The last week then gets 7 + 2 = 9 days, starting at 30 - 9 = 21.
        int daysPerWeek = totalDays / weekCount;
        int startDay = weekIndex * daysPerWeek;

        // The last week takes the remaining days if totalDays is not divisible by weekCount
        if (weekIndex == weekCount - 1 && totalDays % weekCount != 0) {
            daysPerWeek += totalDays % weekCount;
            startDay = totalDays - daysPerWeek;
        }

        // This bound is inclusive. In the example above, the last week ends on day 29.
        int endDay = startDay + daysPerWeek - 1;

        // Set week icon and progress line
        if (completedDays == startDay) {
            holder.weekIcon.setImageResource(R.drawable.ic_flash_blue);
            holder.weekProgressLine.setBackgroundColor(context.getResources().getColor(R.color.main_blue));
        } else if (completedDays > startDay) {
            holder.weekIcon.setImageResource(R.drawable.ic_challenge_complete_day);
            holder.weekProgressLine.setBackgroundColor(context.getResources().getColor(R.color.main_blue));
        } else {
            holder.weekIcon.setImageResource(R.drawable.ic_flash_gray);
            holder.weekProgressLine.setBackgroundColor(context.getResources().getColor(R.color.gray_C5C6CC));
        }

        holder.currentWeekText.setText(context.getResources().getString(R.string.week, weekIndex + 1));

        // Only the week that contains the current day shows progress. With start 7 and current day
        // 9, it shows "3/7" with the 3 in bold blue.
        if (startDay <= completedDays && completedDays <= endDay) {
            holder.currentWeekText.setTextColor(context.getResources().getColor(R.color.main_blue));
            holder.weekProgressText.setVisibility(View.VISIBLE);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(String.valueOf(completedDays - startDay + 1));
            stringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.main_blue)),
                    0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                    0, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append("/");
            stringBuilder.append(String.valueOf(daysPerWeek));
            holder.weekProgressText.setText(stringBuilder);
        } else {
            // Weeks already passed keep a blue title, and weeks not yet reached are grey.
            if (startDay <= completedDays) {
                holder.currentWeekText.setTextColor(context.getResources().getColor(R.color.main_blue));
            } else {
                holder.currentWeekText.setTextColor(context.getResources().getColor(R.color.gray_C5C6CC));
            }
            holder.weekProgressText.setVisibility(View.GONE);
        }

        if (weekIndex == weekCount - 1) {
            // INVISIBLE rather than GONE keeps the space the line would occupy, so the last row's
            // layout matches the others.
            holder.weekProgressLine.setVisibility(View.INVISIBLE);
        } else {
            holder.weekProgressLine.setVisibility(View.VISIBLE);
        }

        // Place days
        int daysAdded = 0;
        for (int i = 0; i < rowsPerWeek; i++) {
            // Any remainder goes to the first row. For 9 days over 2 rows, row 0 gets 4 + 1 = 5
            // and row 1 gets 4.
            int daysInRow = daysPerWeek / rowsPerWeek;

            if (i == 0 && daysPerWeek % rowsPerWeek != 0) {
                daysInRow += daysPerWeek % rowsPerWeek;
            }

            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The last row is fixed at 52dp, the same height as the completion badge it holds.
            if (i == rowsPerWeek - 1) {
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 52.0F)));
            } else {
                rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            rowLayout.setGravity(Gravity.CENTER_VERTICAL);

            for (int j = 0; j < daysInRow; j++) {
                // daysAdded carries the count across rows, so day numbers continue from one row to
                // the next.
                int dayIndex = startDay + daysAdded + j;
                addDayCell(rowLayout, daysAdded + j, dayIndex);

                // Connectors go only between cells within a row, never after a row's last cell.
                if (j < daysInRow - 1) {
                    addConnector(rowLayout, dayIndex);
                }

                // The week's final cell also gets a trailing connector and the week badge, so the
                // badge sits at the end of the last row.
                if (i == rowsPerWeek - 1) {
                    if (j == daysInRow - 1) {
                        addConnector(rowLayout, dayIndex);
                        addCompletionBadge(rowLayout, dayIndex, weekIndex);
                    }
                }
            }

            daysAdded += daysInRow;
            container.addView(rowLayout);
        }
    }

    /**
     * A weight of 1 with zero width makes every connector in a row share the leftover width
     * equally.
     */
    private void addConnector(LinearLayout rowLayout, int dayIndex) {
        LinearLayout connectorLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.f;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        connectorLayout.setLayoutParams(layoutParams);
        connectorLayout.setGravity(Gravity.CENTER);

        ImageView connector = new ImageView(context);
        // A connector is shown complete once the day before it has been finished.
        if (dayIndex < completedDays) {
            connector.setImageResource(R.drawable.ic_next_complete);
        } else {
            connector.setImageResource(R.drawable.ic_next_uncomplete);
        }

        connectorLayout.addView(connector);
        rowLayout.addView(connectorLayout);
    }

    /**
     * The badge is complete only after the week's last day is finished, because that last day's
     * index is passed in here.
     */
    private void addCompletionBadge(LinearLayout rowLayout, int dayIndex, int weekIndex) {
        RelativeLayout badgeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.dpToPx(context, 46.0F), DensityUtils.dpToPx(context, 52.0F));
        layoutParams.gravity = Gravity.CENTER;
        badgeLayout.setLayoutParams(layoutParams);

        ImageView badge = new ImageView(context);
        if (completedDays > dayIndex) {
            badge.setImageResource(R.drawable.ic_challenge_complete);
        } else {
            badge.setImageResource(R.drawable.ic_challenge_uncomplete);
        }
        badgeLayout.addView(badge);
        // The badge's layout params exist only after addView assigns them, so they can be
        // stretched to fill the 46x52dp box only at this point.
        badge.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        badge.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

        TextView weekNumber = new TextView(context);
        weekNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if (completedDays > dayIndex) {
            // The number is orange when the week is done and grey otherwise.
            weekNumber.setTextColor(0xFFFA5C2D);
        } else {
            weekNumber.setTextColor(0xFF848484);
        }
        weekNumber.getPaint().setFakeBoldText(true);
        weekNumber.setText(weekIndex + 1 + "");
        badgeLayout.addView(weekNumber);

        ((RelativeLayout.LayoutParams) weekNumber.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
        ((RelativeLayout.LayoutParams) weekNumber.getLayoutParams()).setMargins(0, DensityUtils.dpToPx(context, 12.0F), 0, 0);

        // The number sits centred horizontally, 12dp from the top, on top of the badge image.
        rowLayout.addView(badgeLayout);
    }

    /**
     * indexInWeek gives the one-based label shown to the user. dayIndex is the absolute value used
     * for styling and the click tag.
     */
    private void addDayCell(LinearLayout rowLayout, int indexInWeek, int dayIndex) {
        // Day indicator
        int dayBackgroundSize = context.getResources().getDimensionPixelSize(R.dimen.day_background_size);
        int dayContainerSize = context.getResources().getDimensionPixelSize(R.dimen.day_container_size);
        if (context == null) {
            return;
        }
        LinearLayout.LayoutParams dayLayoutParams = new LinearLayout.LayoutParams(dayContainerSize, dayContainerSize);
        LinearLayout dayContainer = new LinearLayout(context);
        dayContainer.setLayoutParams(dayLayoutParams);
        dayContainer.setGravity(Gravity.CENTER);

        // Finished days show an image. Today gets a blue outlined number, and later days get a
        // grey one. Every cell is clickable either way.
        if (dayIndex < completedDays) {
            ImageView dayFinished = new ImageView(context);
            // These two ids are shared by every cell and serve only to let onClick tell day cells
            // apart from other views.
            dayFinished.setId(R.id.day_finished_image);
            dayFinished.setLayoutParams(new LinearLayout.LayoutParams(dayBackgroundSize, dayBackgroundSize));
            dayFinished.setImageResource(
                    R.drawable.ic_day_finished_green_ripple);
            // The day is boxed to an Integer tag here and unboxed again in onClick.
            dayFinished.setTag(dayIndex);
            dayFinished.setOnClickListener(this);
            dayContainer.addView(dayFinished);
            rowLayout.addView(dayContainer);
        } else {
            TextView dayUnfinished = new TextView(context);
            dayUnfinished.setId(R.id.day_unfinished_text);
            dayUnfinished.setLayoutParams(new LinearLayout.LayoutParams(dayBackgroundSize, dayBackgroundSize));
            dayUnfinished.setText(String.valueOf(indexInWeek + 1));
            dayUnfinished.setTag(dayIndex);
            dayUnfinished.setGravity(Gravity.CENTER);
            dayUnfinished.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            if (dayIndex == completedDays) {
                dayUnfinished.setTextColor(context.getResources().getColor(R.color.main_blue));
                dayUnfinished.setBackgroundResource(R.drawable.oval_blue_stroke_ripple);
            } else {
                dayUnfinished.setTextColor(context.getResources().getColor(R.color.gray_C5C6CC));
                dayUnfinished.setBackgroundResource(R.drawable.oval_gray_stroke_ripple);
            }
            dayUnfinished.setOnClickListener(this);
            dayContainer.addView(dayUnfinished);
            rowLayout.addView(dayContainer);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views carrying one of the two day-cell ids trigger the callback.
        if (v.getId() == R.id.day_finished_image ||
                v.getId() == R.id.day_unfinished_text) {
            // Without a listener, taps are simply ignored.
            if (listener == null) {
                return;
            }
            // The tag always holds the absolute day index set in addDayCell, so the listener
            // receives a challenge-wide day, not a position within the week.
            int dayIndex = (int) v.getTag();
            listener.onDayClick(dayIndex);
        }
    }
}
