/*
 * Shows a week of challenge progress as a horizontal row. The total day count is cut into four
 * weeks, and refresh finds the week that holds the selected day, reading day indices from
 * BaseChallenge for the type that PrefsCache reports. It inflates a fresh layout and fills its row
 * through the private add helpers in day order, and it attaches that layout as a child. The
 * helpers only append to the row they are given, so the order of calls in refresh is the
 * left-to-right order on screen.
 */
package sports.physical.fitness.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import sports.physical.fitness.R
import sports.physical.fitness.data.BaseChallenge
import sports.physical.fitness.data.PrefsCache

class ResultPageWeekView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        refresh()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        refresh()
    }

    /**
     * Each call inflates and attaches a new layout, and nothing already attached is removed.
     */
    fun refresh() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_result_week_progress_new, null)
        val weekProgressLayout = view.findViewById<LinearLayout>(R.id.layout_week_progress)

        val totalDays = BaseChallenge.getTotalDays()
        // Integer division gives the plain week length: 30 total days give 7 days a week with 2
        // left over.
        var everyWeekDays = totalDays / 4
        val curSelectedDayIndex =
            BaseChallenge.getSelectedDayIndex(context, PrefsCache.getCurrentType(context))
        // This is the zero-based week of the selected day. With 7-day weeks, day index 15 falls in
        // week 2, which starts at index 14.
        var weekIdx = curSelectedDayIndex / everyWeekDays
        var firstDayIndex = weekIdx * everyWeekDays
        val lastDayIndex =
            BaseChallenge.getPreviousDayIndex(context, PrefsCache.getCurrentType(context))
        // The last week also takes the days left over from dividing by four.
        if (weekIdx >= 3 && totalDays % 4 != 0) {
            // With 30 days and selected index 28, the division gave week 4. This widens the week
            // to 9 days, starts it at index 21 and sets it to the fourth week, so index 28 becomes
            // day 7 of that week.
            everyWeekDays += totalDays % 4
            firstDayIndex = totalDays - everyWeekDays
            weekIdx = 3
        }
        val dayIndexInWeek = curSelectedDayIndex - firstDayIndex
        // Days up to lastDayIndex count as done. The count is capped at the week length when the
        // last finished day lies beyond this week.
        var finishedDays = lastDayIndex - firstDayIndex + 1
        if (finishedDays >= everyWeekDays) {
            finishedDays = everyWeekDays
        }
        val dayInWeekTextView = view.findViewById<TextView>(R.id.current_day_in_week_text)

        dayInWeekTextView.text = buildWeekLabel(weekIdx, dayIndexInWeek)

        val progressTextView = view.findViewById<TextView>(R.id.week_progress_text)
        // Both spans cover only the finished count, because "/" and the total are appended after
        // they are set: in "3/7", only the 3 is accent-coloured and bold.
        val spannableString = SpannableStringBuilder(finishedDays.toString())
        spannableString.setSpan(
            ForegroundColorSpan(context.resources.getColor(R.color.colorAccentNew)),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.append("/")
        spannableString.append(everyWeekDays.toString())
        progressTextView.text = spannableString

        // Each day adds its marker and then a weighted line, and the last day also adds the trophy
        // after its line. The row reads marker, line, and so on, then marker, line, trophy.
        for (i in 0 until everyWeekDays) {
            val day = firstDayIndex + i
            addDayView(weekProgressLayout, i, day, lastDayIndex)

            addProgressLine(
                weekProgressLayout, day, lastDayIndex, firstDayIndex + everyWeekDays - 1
            )
            if (i == everyWeekDays - 1) {
                addTrophyIcon(weekProgressLayout, day, lastDayIndex)
            }
        }
        // A failure to attach the layout is printed and swallowed, which leaves this view without
        // content.
        try {
            addView(view)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun buildWeekLabel(weekIdx: Int, dayIndexInWeek: Int): String {
        return context.resources.getString(R.string.week, weekIdx + 1)
    }

    /**
     * Days at or before lastCompletedDay become a blue round container with a check image. Later
     * days become a grey oval showing the one-based position in the week. Both are square at the
     * day background size and tagged with the absolute day index.
     */
    private fun addDayView(parent: LinearLayout, indexInWeek: Int, day: Int, lastCompletedDay: Int) {
        val dayBackgroundSize =
            context.resources.getDimensionPixelSize(R.dimen.result_day_background_size)
        if (day <= lastCompletedDay) {
            val container = LinearLayout(context).apply {
                id = R.id.day_finished_image
                tag = day
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(dayBackgroundSize, dayBackgroundSize)
                setBackgroundResource(R.drawable.bg_blue_round_solid)
            }

            val check = ImageView(context).apply {
                setImageResource(R.drawable.ic_icon_exe_done_small)
            }
            container.addView(check)
            parent.addView(container)
        } else {
                val pendingText = TextView(context).apply {
                    id = R.id.day_unfinished_text
                    layoutParams = LinearLayout.LayoutParams(dayBackgroundSize, dayBackgroundSize)
                    text = (indexInWeek + 1).toString()
                    tag = day
                    typeface = Typeface.SANS_SERIF
                    paint.isFakeBoldText = true
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setTextColor(context.resources.getColor(R.color.black))
                    setBackgroundResource(R.drawable.oval_gray)
                }
            parent.addView(pendingText)
        }
    }

    /**
     * The line has zero width and weight 1, so all lines in the row share the space left over by
     * the fixed-size markers and trophy.
     */
    private fun addProgressLine(
        parent: LinearLayout,
        day: Int,
        lastCompletedDay: Int,
        lastDayIndex: Int
    ) {
        val progressLine = View(context).apply {
            val height =
                context.resources.getDimensionPixelSize(R.dimen.result_progress_line_height)
            layoutParams = LinearLayout.LayoutParams(0, height).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        parent.addView(progressLine)
    }

    /**
     * The first trophy image is shown once the week's last day is at or before lastCompletedDay,
     * and the second otherwise.
     */
    private fun addTrophyIcon(parent: LinearLayout, day: Int, lastCompletedDay: Int) {
        val cup = ImageView(context).apply {
            val width = context.resources.getDimensionPixelSize(R.dimen.result_cup_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.result_cup_height)
            layoutParams = LinearLayout.LayoutParams(width, height).apply {
                gravity = Gravity.CENTER
            }
        }
        if (day <= lastCompletedDay) {
            cup.setImageResource(R.drawable.icon_finish_trophy_a)
        } else {
            cup.setImageResource(R.drawable.icon_finish_trophy_b)
        }
        parent.addView(cup)
    }
}
