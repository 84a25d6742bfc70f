/*
 * Lets the user ask for a workout plan a little or much easier or harder, then passes that choice
 * on to AdjustDiffFinishActivity, or restores the original plan from the overflow menu. The
 * launcher puts the before-list, workout type and day into the intent, and lazy properties read
 * them back on first use. onCreate stores the current difficulty in planId before building the
 * views, because the more-button visibility check compares against it. The chosen step is kept in
 * selectedOption, saved across recreation and replayed by clicking the matching button. Coroutines
 * run in a MainScope that is cancelled in onDestroy.
 */
package sports.physical.fitness

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.zaldadex.workout.commonutils.statusbar.addStatusBarPadding
import com.zaldadex.workout.commonutils.statusbar.setLightStatusBarStyle
import com.brinevo.pudding.PuddingToast

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import sports.physical.fitness.data.AdjustDiffUtil
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.CloudDataManager
import sports.physical.fitness.view.RoundDialog

class AdjustDiffAskActivity : BaseActivity(), CoroutineScope {

    /**
     * Read from the intent on first access; a missing extra, or one of another type, gives an
     * empty list instead of null.
     */
    private val beforeListLazy = lazy {
        (intent.getSerializableExtra("arg_list_before") as? ArrayList<AdjustDiffPreview>) ?: arrayListOf()
    }

    /**
     * Falls back to 21 when the launcher did not set the extra; the day falls back to 0.
     */
    private val workoutTypeLazy = lazy { intent.getIntExtra("ARG_WORKOUT_TYPE", 21) }
    private val dayLazy = lazy { intent.getIntExtra("ARG_DAY", 0) }

    /**
     * Signed step the user picked: -2, -1, 1 or 2, with 0 meaning nothing has been chosen yet.
     */
    private var selectedOption = 0
    private var planId = 0
    private var loadingDialog : ProgressDialog ? = null
    private val scope = MainScope()
    private val statusKey = "STATUS_DIFF_CHANGE"

    private fun highlightSelected(selected: TextView) {
        // Every option is reset first, so only the tapped one is shown in the selected style.
        resetOptionStyles()
        selected.setBackgroundResource(R.drawable.bg_btn_blue_solid)
        selected.setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(R.id.tv_done).animate().alpha(1f).setDuration(300).start()

        // The done listener is attached only on the first selection. It reads selectedOption when
        // tapped, not when attached, so later taps still send the latest choice.
        if (!findViewById<TextView>(R.id.tv_done).hasOnClickListeners()) {
            findViewById<TextView>(R.id.tv_done).setOnClickListener {
                AnalyticsHelper.logFrontAdjustDone(this, getWorkoutTypeExtra(), selectedOption, AdjustDiffUtil.getCurrDiff())
                AdjustDiffFinishActivity.start(this, getWorkoutTypeExtra(), getDayExtra(), selectedOption, getBeforeListExtra(), null, 2)
                // Closes this screen once the finish screen has been started.
                onBackPressed()
            }
        }
    }

    private fun dismissLoading() {
        try {
            // The dialog is cleared only if it is still showing. Errors from dismissing, for
            // example after the window is gone, are printed and ignored.
            loadingDialog?.takeIf { it.isShowing }?.apply {
                dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initViews() {
        setLightStatusBarStyle(this)
        addStatusBarPadding(findViewById<FrameLayout>(R.id.view_top))
        setClickEvents()

        // Both steps read the current settings, so they run after the click listeners exist and
        // after planId has been set in onCreate.
        disableUnavailableOptions()
        updateMoreButtonVisibility()
    }

    private fun restoreSelection(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            // Replays the saved choice by clicking the matching button, which restores both the
            // highlight and the done listener. A saved 0 matches no branch, so nothing is
            // selected.
            selectedOption = it.getInt(statusKey)
            when (selectedOption) {
                -2 -> findViewById<TextView>(R.id.tv_much_easier).callOnClick()
                -1 -> findViewById<TextView>(R.id.tv_little_easier).callOnClick()
                1 -> findViewById<TextView>(R.id.tv_little_harder).callOnClick()
                2 -> findViewById<TextView>(R.id.tv_much_harder).callOnClick()
            }
        }
    }

    private fun resetOptionStyles() {
        findViewById<TextView>(R.id.tv_little_easier).apply {
            setBackgroundResource(R.drawable.bg_btn_gray_stroke)
            setTextColor(resources.getColor(R.color.black))
        }
        findViewById<TextView>(R.id.tv_much_easier).apply {
            setBackgroundResource(R.drawable.bg_btn_gray_stroke)
            setTextColor(resources.getColor(R.color.black))
        }
        findViewById<TextView>(R.id.tv_little_harder).apply {
            setBackgroundResource(R.drawable.bg_btn_gray_stroke)
            setTextColor(resources.getColor(R.color.black))
        }
        findViewById<TextView>(R.id.tv_much_harder).apply {
            setBackgroundResource(R.drawable.bg_btn_gray_stroke)
            setTextColor(resources.getColor(R.color.black))
        }
    }

    private fun setClickEvents() {
        findViewById<TextView>(R.id.tv_little_easier).setOnClickListener {
            highlightSelected(findViewById<TextView>(R.id.tv_little_easier))
            selectedOption = -1
        }

        findViewById<TextView>(R.id.tv_much_easier).setOnClickListener {
            highlightSelected(findViewById<TextView>(R.id.tv_much_easier))
            selectedOption = -2
        }

        findViewById<TextView>(R.id.tv_little_harder).setOnClickListener {
            highlightSelected(findViewById<TextView>(R.id.tv_little_harder))
            selectedOption = 1
        }

        findViewById<TextView>(R.id.tv_much_harder).setOnClickListener {
            highlightSelected(findViewById<TextView>(R.id.tv_much_harder))
            selectedOption = 2
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            PopupMenu(this, findViewById<ImageView>(R.id.iv_more)).apply {
                inflate(R.menu.menu_reset_diff)
                setOnMenuItemClickListener { item ->
                    if (item.itemId == R.id.action_restore_adjustments) {
                        val title = getString(R.string.reset_to_original)
                        // The dialog text is filled in with a fixed argument instead of a value
                        // taken from the plan.
                        val content = getString(R.string.reset_to_original_plan_des, "28")
                        val posBtn = getString(R.string.ttslib_OK)
                        val negBtn = getString(R.string.cancel)

                        RoundDialog(this@AdjustDiffAskActivity, title, content, posBtn, negBtn,
                            object : RoundDialog.RoundDialogListener {
                                override fun onPositiveClick() {
                                    // Runs in this activity's MainScope, so it runs on the main
                                    // thread and is cancelled if the activity is destroyed.
                                    this@AdjustDiffAskActivity.launch {
                                        try {
                                            AnalyticsHelper.instance.logFrontAdjustRestoreOk(this@AdjustDiffAskActivity, getWorkoutTypeExtra(), planId)
                                            PuddingToast.INSTANCE.showSuccess(this@AdjustDiffAskActivity, getString(R.string.tip_reset_adjust))
                                            // The success toast appears before the loading dialog.
                                            // After the restore call returns, the dialog is
                                            // dismissed and the screen closes. Any exception is
                                            // printed, and the screen then stays open.
                                            showLoading()
                                            getWorkoutTypeExtra().apply {
                                                AdjustDiffUtil.restoreAdjust(this@AdjustDiffAskActivity, this, Continuation<Unit>(EmptyCoroutineContext) {})
                                            }

                                            dismissLoading()
                                            finish()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                }

                                override fun onNegativeClick() {}
                            }).show()
                    }
                    // Returns true for every item, so the menu always treats the click as handled.
                    true
                }
                try {
                    show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun disableView(view: TextView) {
        view.apply {
            alpha = 0.5f
            isClickable = false
        }
    }

    private fun disableUnavailableOptions() {
        // Blocks steps that are not offered at the current difficulty. For example, at -7 only
        // "much easier" is disabled, so "a little easier" stays tappable, while at -8 both easier
        // options are disabled. Values 5 and 6 do the same on the harder side.
        when (AdjustDiffUtil.DiffSettings.instance.diff) {
            -8 -> {
                disableView(findViewById(R.id.tv_little_easier))
                disableView(findViewById(R.id.tv_much_easier))
            }
            -7 -> {
                disableView(findViewById(R.id.tv_much_easier))
            }
            5 -> {
                disableView(findViewById(R.id.tv_much_harder))
            }
            6 -> {
                disableView(findViewById(R.id.tv_little_harder))
                disableView(findViewById(R.id.tv_much_harder))
            }
        }
    }

    // The restore menu is only offered when the plan differs from its default.
    private fun updateMoreButtonVisibility() {
        // Even when planId matches the default, the button stays visible if cloud data for that
        // plan id has been downloaded. It is hidden only when both checks fail.
        findViewById<ImageView>(R.id.iv_more).visibility = when {
            planId != AdjustDiffUtil.DiffSettings.instance.defaultDiff -> View.VISIBLE
            CloudDataManager.isDownloaded(this, AdjustDiffUtil.getDiffPlanId(planId)) -> View.VISIBLE
            else -> View.GONE
        }
    }

    private fun showLoading() {
        // Dismissing any open dialog first keeps only one loading dialog referenced at a time.
        dismissLoading()
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.loading)).apply {
            // The user can back out of the dialog, but this does not stop the restore coroutine.
            setCancelable(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adjust_diff_ask)

        // Must come before initViews, because the visibility check compares planId with the
        // default difficulty.
        planId = AdjustDiffUtil.getCurrDiff()
        initViews()
        restoreSelection(savedInstanceState)
    }

    override fun onDestroy() {
        // Calls cancel on this activity as a CoroutineScope. That cancels the MainScope's job
        // through coroutineContext, stopping any running restore.
        cancel()
        super.onDestroy()
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    companion object LAUNCHER {
        fun start(context: Context, workoutType: Int, dayFrom: Int, beforeList: ArrayList<AdjustDiffPreview>) {
            // All three extras use the same keys that the lazy properties above read back.
            Intent(context, AdjustDiffAskActivity::class.java).also { intent ->
                intent.putExtra("arg_list_before", beforeList)
                intent.putExtra("ARG_WORKOUT_TYPE", workoutType)
                intent.putExtra("ARG_DAY", dayFrom)
                context.startActivity(intent)
            }
            // The entry analytics event is logged after startActivity returns, on every call.
            AnalyticsHelper.logFrontAdjustEnterClick(context, workoutType)
        }
    }

    private fun getDayExtra() = dayLazy.value
    private fun getBeforeListExtra() = beforeListLazy.value
    private fun getWorkoutTypeExtra() = workoutTypeLazy.value

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key matches the one read in restoreSelection. It is written after the superclass has
        // saved its own state.
        outState.putInt(statusKey, selectedOption)
    }
}
