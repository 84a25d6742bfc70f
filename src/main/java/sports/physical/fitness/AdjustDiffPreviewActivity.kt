/*
 * Shows a workout day's exercises before and after a difficulty change, side by side, and lets the
 * user keep the new plan or restore the previous level. The launcher packs the previous list, the
 * previous difficulty and the return data into the intent. onCreate asks CloudDataManager to load
 * the day, and a LOAD_SUCCESS DownloadEvent then triggers compareData. compareData builds the
 * after list and the index-aligned pairs off the main thread, then fills the views on the UI
 * thread and wires the buttons. Leaving the screen routes by fromType to the main screen, a result
 * screen or a plain back.
 */
package sports.physical.fitness

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zaldadex.workout.commonutils.statusbar.setLightStatusBarStyle
import com.cylalor.explore.util.WorkoutRepository
import com.cylalor.workouthelper.vo.WorkoutData

import java.util.Locale

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import sports.physical.fitness.data.AdjustDiffUtil
import sports.physical.fitness.event.DownloadEvent
import sports.physical.fitness.model.ExerciseStat
import sports.physical.fitness.utils.ActionIdMapper
import sports.physical.fitness.utils.AdjustLinearLayoutManager
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.CloudDataManager
import sports.physical.fitness.utils.MiscUtils
import sports.physical.fitness.utils.RemoteConfigHelper
import sports.physical.fitness.utils.WorkoutExerciseMapper
import sports.physical.fitness.utils.WorkoutUtils
import sports.physical.fitness.view.RoundDialog

/**
 * Most fields are lazy reads of the launch intent, so each takes its value on first use rather
 * than at construction.
 */
class AdjustDiffPreviewActivity : BaseActivity() {

    companion object Launcher {

        /**
         * Each extra key here must match the key read by the matching lazy field below. The list
         * travels as a Serializable ArrayList and is read back with getSerializableExtra.
         */
        fun start(context: Context, listBefore: ArrayList<AdjustDiffPreview>, beforeDiff: Int, workoutType : Int, day: Int, backData: ExerciseStat?, fromType: Int) {
            val i = Intent(context, AdjustDiffPreviewActivity::class.java)
            i.putExtra("list_before", listBefore)
            i.putExtra("ARG_BEFORE_DIFF", beforeDiff)
            i.putExtra("arg_day", day)
            i.putExtra("ARG_WORKOUT_TYPE", workoutType)
            i.putExtra("ARG_BACK_DATA", backData)
            i.putExtra("ARG_FROM_TYPE", fromType)
            context.startActivity(i)
        }
    }

    private val workoutType: Int by lazy { intent.getIntExtra("ARG_WORKOUT_TYPE", 21) }
    private val day: Int by lazy { intent.getIntExtra("arg_day", 0) }
    /**
     * If the extra is missing or is not an ArrayList, the safe cast falls back to an empty list,
     * and every row then has a null before side.
     */
    private val listBefore: ArrayList<AdjustDiffPreview> by lazy { intent.getSerializableExtra("list_before") as? ArrayList<AdjustDiffPreview> ?: arrayListOf() }

    private val adapter by lazy { DiffPreviewListAdapter() }


    /**
     * Read lazily, so the current difficulty is taken when first needed. That happens inside
     * compareData's background block after the load has finished, not when the activity starts.
     */
    private val countAfter: Int by lazy { AdjustDiffUtil.getCurrDiff() }
    private val beforeDiff: Int by lazy {
        intent.getIntExtra(
            "ARG_BEFORE_DIFF",
            0
        )
    }

    private val backData: ExerciseStat? by lazy {
        // Unlike listBefore, this is a plain cast: a missing extra gives null, but a value of
        // another type throws ClassCastException.
        intent.getSerializableExtra("ARG_BACK_DATA") as ExerciseStat?
    }
    private val fromType: Int by lazy { intent.getIntExtra("ARG_FROM_TYPE", 0) }


    /**
     * One row per index, filled by compareData and handed to DiffPreviewListAdapter as its data
     * list.
     */
    private val diffPairs = arrayListOf<AdjustDiffPreviewBeforeAfter>()
    private val afterList: ArrayList<AdjustDiffPreview> = arrayListOf<AdjustDiffPreview>()

    private var plan: WorkoutData? = null


    override fun onDestroy() {
        // Mirrors the register call in onCreate, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before requestLoad, so the DownloadEvent produced by the load can reach
        // onEventMainThread.
        EventBus.getDefault().register(this)

        setContentView(R.layout.activity_adjust_diff_preview)
        setLightStatusBarStyle(this)

        requestLoad()
    }


    private fun requestLoad() {
        // No return value is used here; the screen is built only once a DownloadEvent with
        // LOAD_SUCCESS arrives. The scope passed is tied to this activity on the main dispatcher.
        CloudDataManager.sharedInstance.loadData(
            this@AdjustDiffPreviewActivity,
            workoutType,
            day,
            caldarex.core.content.scope.AndroidScope(this@AdjustDiffPreviewActivity, Dispatchers.Main)
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DownloadEvent) {
        // Other statuses are ignored, so a failed load leaves the list and title unfilled.
        if (event.status === DownloadEvent.DownloadStatus.LOAD_SUCCESS) {
            try {
                compareData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 计算两个计划之间的区别
     */
    private fun compareData() {
        AnalyticsHelper.logAdjPreviewShow(this@AdjustDiffPreviewActivity, workoutType)

        // The plan is read back for the same workoutType and day that were loaded; if it is null,
        // nothing is shown.
        plan = CloudDataManager.sharedInstance.getWorkout(this@AdjustDiffPreviewActivity, workoutType, day)
        if (plan == null) return

        // Conversion and pairing run in a coroutine on the default dispatcher; all view work is
        // handed to runOnUiThread.
        GlobalScope.launch {
            try {
                afterList.clear()
                afterList.addAll(WorkoutExerciseMapper.INSTANCE.convertToExercises(plan))

                // the shorter list is padded with nulls
                val len = listBefore.size.coerceAtLeast(afterList.size)
                // Example: 5 before and 7 after give len 7, and rows 5 and 6 have a null before
                // side, which the adapter shows as blanks.
                for (i in 0 until len) {
                    val before = listBefore.getOrNull(i)
                    val after = afterList.getOrNull(i)
                    diffPairs.add(AdjustDiffPreviewBeforeAfter(before, after))
                }


                // The second argument is the change in difficulty. For example, beforeDiff 1 and
                // countAfter 3 pass 1 and 2. The cardio and power arrows get the same inputs and
                // differ only by ArrowType.
                val cardioIcon = AdjustDiffUtil.getChangeArrowResId(beforeDiff, countAfter - beforeDiff, AdjustDiffUtil.ArrowType.CARDIO)
                val powerIcon = AdjustDiffUtil.getChangeArrowResId(beforeDiff, countAfter - beforeDiff, AdjustDiffUtil.ArrowType.POWER)

                runOnUiThread {
                    try {
                        // showPreviewText sets tv_title, but the title is set again below, so the
                        // harder or easier plan text is what remains.
                        showPreviewText()
                        setupRecyclerView()

                        findViewById<ImageView>(R.id.iv_cardio)
                            .setImageResource(cardioIcon)
                        findViewById<ImageView>(R.id.iv_power)
                            .setImageResource(powerIcon)

                        val title = findViewById<TextView>(R.id.tv_title)
                        // Equal levels pick the easier text, since only a strict increase counts
                        // as harder.
                        title.text =
                            if (countAfter > beforeDiff) getString(R.string.new_and_harder_plan)
                            else getString(R.string.new_and_easier_plan)

                        // Listeners are bound only after the data is shown, so the buttons do
                        // nothing before a successful load.
                        bindClickListeners()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun bindClickListeners() {
        // done
        findViewById<TextView>(R.id.tv_done).setOnClickListener {
            // After the toast and analytics, leaving goes through onBackPressed, so the fromType
            // routing decides where the user ends up.
            com.brinevo.pudding.PuddingToast.INSTANCE.showSuccess(this@AdjustDiffPreviewActivity, getString(R.string.enjoy_your_new_journey))
            AnalyticsHelper.logAdjFinishShow(this@AdjustDiffPreviewActivity, workoutType)
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_recover).setOnClickListener {
            val dialog = RoundDialog(this@AdjustDiffPreviewActivity,
                getString(R.string.recover_your_pre_plan),
                getString(R.string.recover_your_previous_plan_des, "28"),
                getString(R.string.ttslib_OK),
                getString(R.string.cancel), object : RoundDialog.RoundDialogListener {

                    override fun onPositiveClick() {
                        // Restoring applies the level call matching beforeDiff - countAfter, e.g.
                        // before 3 and after 1 give 2, so muchHarder runs. A difference of
                        // 0 or beyond ±2 calls none of them and goes straight to onAdjustFinish.
                        when (beforeDiff - countAfter) {
                            2 -> AdjustDiffUtil.muchHarder()
                            1 -> AdjustDiffUtil.littleHarder()
                            -1 -> AdjustDiffUtil.littleEasier()
                            -2 -> AdjustDiffUtil.muchEasier()
                        }
                        // Toast
                        com.brinevo.pudding.PuddingToast.INSTANCE.showSuccess(this@AdjustDiffPreviewActivity, getString(R.string.toast_previous_plan_restored))
                        // After the level call, restoring finishes the adjustment with true and
                        // leaves through onBackPressed, as the done button does.
                        AdjustDiffUtil.onAdjustFinish(this@AdjustDiffPreviewActivity, workoutType, true)
                        onBackPressed()
                    }

                    // Cancel makes no difficulty change.
                    override fun onNegativeClick() {}
                })
            dialog.show()
        }
    }


    /**
     * Binds each before/after pair into one row. Because it shares diffPairs as its data, the rows
     * show whatever compareData put there.
     */
    inner class DiffPreviewListAdapter : BaseQuickAdapter<AdjustDiffPreviewBeforeAfter, BaseViewHolder>(
        R.layout.layout_adjust_diff_preview_item, diffPairs) {
        override fun convert(helper: BaseViewHolder, item: AdjustDiffPreviewBeforeAfter?) {
            if (item == null) return

            val before = item.before
            val after = item.after

            helper.setText(R.id.tv_name_before, before?.name ?: "")
            helper.setText(R.id.tv_name_after, after?.name ?: "")

            // Time exercises show their count through MiscUtils.formatClock, and others as a
            // multiplier, for example count 12 gives "×12". A null side gives an empty string, so
            // that column stays blank.
            val countBeforeStr = before?.let {
                if (it.isTimeExercise) {
                    MiscUtils.formatClock(it.count)
                } else {
                    "×${it.count}"
                }
            } ?: ""
            val countAfterStr = after?.let {
                if (it.isTimeExercise) {
                    MiscUtils.formatClock(it.count)
                } else {
                    "×${it.count}"
                }
            } ?: ""
            helper.setText(R.id.tv_count_before, countBeforeStr)
            helper.setText(R.id.tv_count_after, countAfterStr)
        }
    }

    private fun setupRecyclerView() {
        val layoutManager = AdjustLinearLayoutManager(this@AdjustDiffPreviewActivity)
        layoutManager.setScrollDuration(1)

        val rv = findViewById<RecyclerView>(R.id.recycler_view)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // At the bottom, the top masks show and the bottom masks hide; at the top it is
                // the reverse; in between, all four show. A list too short to scroll either way
                // takes the first branch. The listener runs only on scroll state changes, so the
                // masks keep their layout visibility until the first scroll.
                if (!rv.canScrollVertically(1)) {
                    findViewById<View>(R.id.view_list_mask_top_left).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_list_mask_top_right).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_list_mask_bottom_left).visibility = View.GONE
                    findViewById<View>(R.id.view_list_mask_bottom_right).visibility = View.GONE
                } else if (!rv.canScrollVertically(-1)) {
                    findViewById<View>(R.id.view_list_mask_top_left).visibility = View.GONE
                    findViewById<View>(R.id.view_list_mask_top_right).visibility = View.GONE
                    findViewById<View>(R.id.view_list_mask_bottom_left).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_list_mask_bottom_right).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.view_list_mask_top_left).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_list_mask_top_right).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_list_mask_bottom_left).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_list_mask_bottom_right).visibility = View.VISIBLE
                }
            }
        })

        rv.layoutManager = layoutManager
        rv.adapter = adapter

        // post defers the scroll until the RecyclerView has been laid out with the adapter.
        // Targeting diffPairs.size asks for the end of the list, so the view opens at its last
        // rows.
        rv.post {
            try {
                rv.smoothScrollToPosition(diffPairs.size)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun showPreviewText() {
        val title = findViewById<TextView>(R.id.tv_title)
        title.text = getString(R.string.get_ready_for_plan, 28.toString())

        // 展示提醒
        val pre = getString(R.string.preview_x).uppercase(Locale.getDefault()).replace("%S", "%s")
        // The day is passed as day + 1, so stored day 0 shows the text for day 1. The font tag
        // colours that text, and Html.fromHtml renders it.
        val pre2 = String.format(pre, "<font color='#004AFF'>" + MiscUtils.getDayText(this@AdjustDiffPreviewActivity, day+1).uppercase(Locale.getDefault()) + "</font>")
        val tvPreview = findViewById<TextView>(R.id.tv_preview)
        tvPreview.text = Html.fromHtml(pre2)
    }

    override fun onBackPressed() {
        // For fromType 1, the user returns to MainActivity with backData's exercise, sets and reps
        // plus the loaded workout. finish runs only inside the callback, so when backData is null
        // the screen stays open.
        if (fromType == 1) {
            try {
                WorkoutUtils.loadCoverImage(
                    this@AdjustDiffPreviewActivity,
                    workoutType,
                    day,
                    object : WorkoutRepository.WorkoutCallback {
                        override fun onWorkoutLoaded(workoutData: com.cylalor.explore.base.WorkoutData) {
                            try {
                                // For non-strength workouts, the loaded id is replaced by
                                // ActionIdMapper's custom id before it is passed on.
                                if (!ActionIdMapper.isStrengthAction(workoutType)) {
                                    workoutData.id =
                                        ActionIdMapper.toCustomId(workoutData.id.toInt()).toLong()
                                }
                                if (backData != null) {
                                    MainActivity.startWithWorkout(
                                        this@AdjustDiffPreviewActivity,
                                        backData!!.exercise,
                                        backData!!.sets,
                                        workoutData,
                                        backData!!.reps,
                                        true
                                    )
                                    finish()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (fromType == 3) {
            // fromType 3 opens a result screen; any other value is an ordinary back press.
            openResultScreen()
        } else {
            super.onBackPressed()
        }
    }


    private fun openResultScreen() {
        // Remote config picks between the two result activities. Both receive backData under
        // ExerciseResultActivity's key, and this activity finishes so that back does not return
        // here.
        val activityClass = if (RemoteConfigHelper.isNewResultPageEnabled(this)) {
            ExerciseResultNewActivity::class.java
        } else {
            ExerciseResultActivity::class.java
        }
        val intent = Intent(this, activityClass)
        intent.putExtra(ExerciseResultActivity.EXTRA_BACK_DATA, backData)
        startActivity(intent)
        finish()
    }
}
