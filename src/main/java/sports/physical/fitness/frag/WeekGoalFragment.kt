/*
 * Lets the user pick a weekly exercise goal of one to seven days, and the day the week starts, as
 * a guide step. Tapping one of the seven day labels stores its zero-based position in checkedDay
 * and repaints all labels. restoreGoal fills the fields from preferences only when no saved
 * instance state came back. The start-day dialog updates startDay, selectIndex and the label text.
 * saveGoal writes the goal back one-based, together with startDay.
 */
package sports.physical.fitness.frag

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obrobex.firebase_analytics.ActionTracker
import sports.physical.fitness.R
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.dialog.StartDayPickerDialog
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.WeekUtils2

class WeekGoalFragment : BaseGuideFragment() {

    /**
     * Calendar-style day value, taken from preferences or from toCalendarDay, while selectIndex is
     * the matching picker position from toWeekIndex, so the two are always changed together.
     */
    private var startDay = 0
    private var selectIndex = 0
    /**
     * Set when a Bundle was restored, so that restoreGoal keeps those values instead of
     * overwriting them with preferences.
     */
    private var restored = false
    private val keyCheckedDay = "STATUS_CHECKED_DAY"
    private val keyStartDay = "STATUS_START_DAY"
    private val keySelectIndex = "STATUS_SELECT_ITEM"

    /**
     * Zero-based index into the seven day labels; the default of 3 highlights the fourth label and
     * is saved as a goal of 4.
     */
    private var checkedDay = 3

    override fun getLayoutId(): Int = R.layout.layout_guide_2

    override fun getGuideStepIndex(): Int = 6

    private val dayViews: List<TextView> by lazy {
        listOf(
            rootView.findViewById<TextView>(R.id.tv_day1),
            rootView.findViewById<TextView>(R.id.tv_day2),
            rootView.findViewById<TextView>(R.id.tv_day3),
            rootView.findViewById<TextView>(R.id.tv_day4),
            rootView.findViewById<TextView>(R.id.tv_day5),
            rootView.findViewById<TextView>(R.id.tv_day6),
            rootView.findViewById<TextView>(R.id.tv_day7)
        )
    }

    private val dayChecks: List<ImageView> by lazy {
        listOf(
            rootView.findViewById<ImageView>(R.id.iv_check_day1),
            rootView.findViewById<ImageView>(R.id.iv_check_day2),
            rootView.findViewById<ImageView>(R.id.iv_check_day3),
            rootView.findViewById<ImageView>(R.id.iv_check_day4),
            rootView.findViewById<ImageView>(R.id.iv_check_day5),
            rootView.findViewById<ImageView>(R.id.iv_check_day6),
            rootView.findViewById<ImageView>(R.id.iv_check_day7)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing key reads as 0 from getInt, so a partial Bundle would select the first day and
        // start day 0.
        savedInstanceState?.let {
            checkedDay = it.getInt(keyCheckedDay)
            startDay = it.getInt(keyStartDay)
            selectIndex = it.getInt(keySelectIndex)
            restored = true
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(keyCheckedDay, checkedDay)
        outState.putInt(keySelectIndex, selectIndex)
        outState.putInt(keyStartDay, startDay)
    }

    override fun initView() {
        setGuideFlag(true)
        restoreGoal()

        bindDayClicks()
        setupStartDaySelector()
    }

    private fun bindDayClicks() {
        if (!isAdded) return

        // 设置标签
        dayViews.forEachIndexed { index, view ->
            view.tag = index
        }

        // 设置点击事件
        dayViews.forEach { view ->
            view.setOnClickListener {
                // The tag set in the loop above turns the tapped view back into its zero-based
                // index.
                val idx = it.tag as Int
                checkedDay = idx
                refreshDayViews()
            }
        }
        refreshDayViews()
    }

    /**
     * Clears every background and check mark first, so only one label is ever marked; getOrNull
     * leaves all unmarked when checkedDay falls outside 0..6.
     */
    private fun refreshDayViews() {
        dayViews.forEach { view ->
            view.setBackgroundResource(R.drawable.bg_round_solid_white_r12)
        }

        dayChecks.forEach { check ->
            check.visibility = View.GONE
        }

        dayViews.getOrNull(checkedDay)?.setBackgroundResource(R.drawable.bg_round_solid_white_stroke_r12)

        dayChecks.getOrNull(checkedDay)?.visibility = View.VISIBLE
    }

    private fun restoreGoal() {
        if (!isAdded) return
        if (restored) return

        // Fallback start day, used when either preference is missing.
        startDay = 1
        var exerciseGoal = PrefsCache.getIntValue(activity, "exercise_goal", -1)
        var weekIndex = PrefsCache.getExerciseStartDay(activity)
        // Both values must be stored before either is applied; for example, a saved goal of 5
        // gives checkedDay 4, the fifth label.
        if (exerciseGoal != -1 && weekIndex != -1) {
            checkedDay = exerciseGoal - 1
            startDay = weekIndex
            selectIndex = WeekUtils2.toWeekIndex(weekIndex)
        }
    }

    private fun setupStartDaySelector() {
        if (!isAdded) return

        val weekText = WeekUtils2.getWeekNames(activity)
        val tvStartDay = rootView.findViewById<TextView>(R.id.tv_start_day)
        tvStartDay.text = WeekUtils2.getWeekName(activity, startDay)
        val layoutSelectDay = rootView.findViewById<View>(R.id.bg_day_select)
        layoutSelectDay.setOnClickListener {
            StartDayPickerDialog(activity, weekText, selectIndex,
                "MMM dd", object : StartDayPickerDialog.OnStartDaySelectListener {
                    override fun onStartDaySelected(selectedStartDayIndex: Int) {
                        if (!isAdded) return

                        ActionTracker.trackClick(
                            activity,
                            "点击设置开始天数"+selectedStartDayIndex
                        )
                        // Ignores picker indexes past the end of the week-name list, leaving the
                        // previous selection in place.
                        if (selectedStartDayIndex < weekText.size) {
                            val weekName = weekText.getOrNull(selectedStartDayIndex)?:""
                            startDay = WeekUtils2.toCalendarDay(selectedStartDayIndex)
                            selectIndex = selectedStartDayIndex
                            val tvStartDay = rootView.findViewById<TextView>(R.id.tv_start_day)
                            tvStartDay.text = weekName
                        }
                    }
                }).show(activity)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isAdded) {
            // The isAdded check above is what the non-null assertion on activity relies on.
            AnalyticsHelper.instance.logReserved3(activity!!)
        }
    }

    fun saveGoal() {
        if (!isAdded) return

        // Stored one-based, so a checkedDay of 2 is written as 3; restoreGoal subtracts the 1
        // again.
        PrefsCache.setIntPrefWithNotify(activity, "exercise_goal", checkedDay + 1)
        PrefsCache.setExerciseStartDay(activity, startDay)
    }
}
