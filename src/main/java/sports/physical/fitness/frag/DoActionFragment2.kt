/*
 * Runs the screen for one exercise step on top of DoActionFragment. A remote-config flag chooses
 * between two layouts, and in the V2 layout this class takes over the pause/done button, the
 * title, the timer text, the overall progress bar and the previous/next padding. An
 * ActionPlayerController plays the action video; lifecycle callbacks and the pause button pause or
 * resume it. Like and dislike votes go through LikeAndDislikeHelper, and a dislike opens a
 * DislikeFragment child panel, tracked by isDislikeShown until showDislikeFeedback removes it. In
 * V2, pausing and exiting start PauseActivity or ExitActivity, and results come back through
 * onActivityResult under requestCode. When the dumbbell option is on and a replacement exists, a
 * standard/dumbbell toggle swaps the action, saves the change, reloads the workout and posts
 * ModeConfig on EventBus.
 */
package sports.physical.fitness.frag

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.cytevex.widget.ActionPlayView
import com.ixlavio.sport.quick.event.EventProxy
import com.brinevo.pudding.PuddingToast
import com.zj.lib.tts.TtsManager
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workoutprocesslib.model.ActionInfo
import com.cylalor.workoutprocesslib.config.ModeConfig
import com.cylalor.workoutprocesslib.config.ProgressConfig
import com.pridelor.libbase.utils.SystemUiUtils
import com.cylalor.workoutprocesslib.utils.TimeFormatter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Locale

import sports.physical.fitness.R
import sports.physical.fitness.ExerciseActivityNew
import sports.physical.fitness.ExitActivity
import sports.physical.fitness.PauseActivity
import sports.physical.fitness.data.AdjustDiffUtil
import sports.physical.fitness.data.SessionCache
import sports.physical.fitness.utils.ActionDataUtil
import sports.physical.fitness.utils.ActionPlayerController
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.CenteredImageSpan
import sports.physical.fitness.utils.CloudDataManager
import sports.physical.fitness.utils.LikeAndDislikeHelper.Companion as LikeAndDislike
import sports.physical.fitness.utils.RemoteConfigHelper
import sports.physical.fitness.utils.ReplaceActionModel
import sports.physical.fitness.utils.TextAnimator

class DoActionFragment2 : DoActionFragment() {
    /**
     * Request code for starting PauseActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private val requestCode = 1000

    private val actionHelper by lazy { ActionPlayerController() }
    /**
     * Each lazy value is fixed on first read; if the fragment is not yet added, or the host is not
     * ExerciseActivityNew, the fallback (14 here, 0 or false below) is cached for the fragment's
     * lifetime.
     */
    private val exerciseCode by lazy { if (isAdded() && getActivity() is ExerciseActivityNew) (getActivity() as ExerciseActivityNew).currentType else 14 }
    private val exerciseSubCode by lazy { if (isAdded() && getActivity() is ExerciseActivityNew) (getActivity() as ExerciseActivityNew).currentDay else 0 }
    private val isPremium by lazy { if (isAdded()) RemoteConfigHelper.isDumbbellEnabled(getActivity()) else false }
    private val difficultyLevel by lazy { if (isAdded()) AdjustDiffUtil.getCurrDiff() else 0 }
    private val useV2Layout by lazy { if (isAdded()) RemoteConfigHelper.isActionLayoutV2(getActivity()) else false }

    /**
     * True from the moment a dislike opens the DislikeFragment panel until showDislikeFeedback
     * finds and removes it; the pause button reads it to decide whether to close the panel.
     */
    private var isDislikeShown = false

    /**
     * These views are assigned only in the V2 layout, so any code that reads them must run behind
     * an isV2 check, or it throws UninitializedPropertyAccessException.
     */
    private lateinit var pauseTv: TextView
    private lateinit var pauseBtnBg: View
    private lateinit var likeIv: ImageView
    private lateinit var dislikeIv: ImageView
    private lateinit var totalProgressBar: ProgressBar

    private val isV2 get() = useV2Layout
    private val levelValue get() = difficultyLevel
    private val code get() = exerciseCode
    private val subCode get() = exerciseSubCode
    private val helper get() = actionHelper

    override fun initData() {
        super.initData()

        if (!isV2) return

        // Runs after the base setup and only for V2, because these ids are looked up only in that
        // layout.
        pauseTv = findViewByIdSafe(R.id.tv_pause) as TextView
        pauseBtnBg = findViewByIdSafe(R.id.view_bg_pause_btn)
        likeIv = findViewByIdSafe(com.asthewind.yangqiworkout.R.id.b7) as ImageView
        dislikeIv = findViewByIdSafe(com.asthewind.yangqiworkout.R.id.b5) as ImageView
        totalProgressBar = findViewByIdSafe(R.id.action_total_progress) as ProgressBar
    }

    override fun getLayoutResId(): Int {
        return if (isV2) {
            R.layout.fragment_my_do_action_large_v2
        } else {
            R.layout.fragment_my_do_action_large
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // The V2 layout has its own back arrow wired here, which is why hasBackButton returns
        // false for it.
        if (isV2) {
            setupPauseButton()
            setupLikeDislikeClicks()
            showPauseText()
            getView()!!.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                onBackPress()
            }
        }

        // Title lines, dumbbell buttons and video setup run for both layouts, after the
        // V2-specific wiring.
        updateTitleMaxLines()
        updateDumbbellButtons()

        playActionVideo()
    }

    /**
     * EventBus calls this on the main thread for each ProgressConfig posted; it resets the button
     * to its pause state unless the action is already done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ProgressConfig) {
        if (!isV2) return
        if (actionStatus == doneStatus) return
        showPauseText()
    }

    /**
     * Sets exit pending, shows the continue label and pauses the player; the dislike click uses
     * this to hold the action while its panel is open.
     */
    private fun continueAction() {
        setExitPending(true)
        showContinueText()
        helper.pause()
    }

    /**
     * The reverse of continueAction: clears exit pending, restores the pause or done label and
     * resumes the player.
     */
    private fun pauseAction() {
        setExitPending(false)
        showPauseText()
        helper.resume()
    }

    private fun setupPauseButton() {
        // Tracing the cases: a rep-based action that is not done skips ahead through
        // sendNextEvent. A done action closes an open dislike panel or else resumes. Any other
        // action opens the pause screen. The second dislike check then runs again whenever the
        // flag is still set.
        pauseBtnBg.setOnClickListener {
            if (!isAdded()) return@setOnClickListener

            if (!isTimeBased && actionStatus != doneStatus) {
                sendNextEvent()
            } else {
                if (actionStatus == doneStatus) {
                    if (isDislikeShown) {
                        showDislikeFeedback()
                    } else {
                        pauseAction()
                    }
                } else {
                    sendPauseEvent()
                }

                if (isDislikeShown) {
                    showDislikeFeedback()
                }
            }
        }
    }

    private fun showContinueText() {
        if (!isAdded()) return

        // Only time-based or finished actions get the play icon with the continue label; a
        // rep-based action in progress keeps the done label.
        if (isTimeBased || actionStatus == doneStatus) {
            val itemSize = getResources().getDimension(R.dimen.dp_24).toInt()
            val playIcon = getResources().getDrawable(R.drawable.icon_exe_continue) ?: return
            playIcon.setBounds(0, 0, itemSize, itemSize)

            val imageSpan = CenteredImageSpan(playIcon)
            val text = getString(R.string.continue_text)
            // The two leading spaces leave room for the icon: the span covers the first space, and
            // the second one separates the icon from the word.
            val string = SpannableString("  " + text.uppercase(Locale.getDefault()))
            string.setSpan(imageSpan, 0, 1, 1)
            pauseTv.text = string

            EventProxy.workoutActionContinue(pauseBtnBg)
        } else {
            showDoneText()
        }
    }

    private fun showPauseText() {
        if (!isAdded()) return

        // A rep-based action has no timer to pause, so its button always shows the done label
        // instead.
        if (isTimeBased) {
            val itemSize = getResources().getDimension(R.dimen.dp_24).toInt()
            val pasueIcon = getResources().getDrawable(R.drawable.icon_exe_pause) ?: return
            pasueIcon.setBounds(0, 0, itemSize, itemSize)

            val imageSpan = CenteredImageSpan(pasueIcon)
            val text = getString(R.string.pause)
            val string = SpannableString("  " + text.uppercase(Locale.getDefault()))
            string.setSpan(imageSpan, 0, 1, 1)
            pauseTv.text = string

            EventProxy.workoutActionPause(pauseBtnBg)
        } else {
            showDoneText()
        }
    }

    private fun showDoneText() {
        if (!isAdded()) return

        val itemSize = getResources().getDimension(R.dimen.dp_24).toInt()
        // The done icon is drawn 24 by 19 dp, not square like the pause and continue icons.
        val itemHeight = getResources().getDimension(R.dimen.dp_19).toInt()
        val doneIcon = getResources().getDrawable(R.drawable.ic_icon_exe_done) ?: return
        doneIcon.setBounds(0, 0, itemSize, itemHeight)

        val imageSpan = CenteredImageSpan(doneIcon)
        val text = getString(R.string.done)
        val string = SpannableString("  " + text.uppercase(Locale.getDefault()))
        string.setSpan(imageSpan, 0, 1, 1)
        pauseTv.text = string

        EventProxy.workoutActionDone(pauseBtnBg)
    }

    private fun setupLikeDislikeClicks() {
        // Sets the icons to the stored vote before any click, so the screen reflects earlier
        // votes.
        updateLikeState()

        dislikeIv.setOnClickListener {
            if (!isAdded()) return@setOnClickListener
            TextAnimator.instance.pulseView(dislikeIv)
            val vote = LikeAndDislike.getVote(workoutManager.getIndex(), workoutManager.actionInfo.workoutId)
            // When the stored vote is anything other than 2 (including no vote), the dislike is
            // recorded, the player pauses and the feedback panel opens; when it is already 2, the
            // vote is only sent again and the icons refreshed.
            if (vote == null || vote != 2) {
                LikeAndDislike.dislike(getActivity()!!, code, workoutManager.getIndex(), workoutManager.actionInfo.workoutId)
                updateLikeState()
                continueAction()

                // Show the dislike feedback panel over the action
                val t = getChildFragmentManager().beginTransaction()
                t.replace(R.id.view_dislike, DislikeFragment.newInstance(workoutManager.getIndex(), workoutManager.actionInfo.workoutId), "DislikeFragment")
                t.commit()
                isDislikeShown = true
            } else {
                LikeAndDislike.dislike(getActivity()!!, code, workoutManager.getIndex(), workoutManager.actionInfo.workoutId)
                updateLikeState()
            }
        }
        likeIv.setOnClickListener {
            if (!isAdded()) return@setOnClickListener
            TextAnimator.instance.pulseView(likeIv)
            LikeAndDislike.like(getActivity()!!, code, workoutManager.getIndex(), workoutManager.actionInfo.workoutId)
            updateLikeState()
        }
    }

    private fun updateLikeState() {
        // Picks one of three icon pairs from the stored vote; a null vote or any other value
        // matches no branch, so the icons stay as they are.
        when (LikeAndDislike.getVote(workoutManager.getIndex(), workoutManager.actionInfo.workoutId)) {
            2 -> {
                likeIv.setImageResource(R.drawable.icon_exe_like_g)
                dislikeIv.setImageResource(R.drawable.icon_exe_dislike_b)
            }
            1 -> {
                likeIv.setImageResource(R.drawable.icon_exe_like_b)
                dislikeIv.setImageResource(R.drawable.icon_exe_dislike_g)
            }
            0 -> {
                likeIv.setImageResource(R.drawable.icon_exe_like_g)
                dislikeIv.setImageResource(R.drawable.icon_exe_dislike_g)
            }
        }
    }

    /**
     * Resumes the action, removes the DislikeFragment panel if the child manager still holds one,
     * and always shows the feedback toast. Because it goes through pauseAction, it may only be
     * called in the V2 layout.
     */
    fun showDislikeFeedback() {
        if (!isAdded()) return

        pauseAction()
        val t = getChildFragmentManager().beginTransaction()
        val f: Fragment? = getChildFragmentManager().findFragmentByTag("DislikeFragment")
        if (f != null) {
            t.remove(f)
            t.commit()
            isDislikeShown = false
        }

        PuddingToast.INSTANCE.showSuccess(requireActivity(), getString(R.string.toast_feedback_text, ""))
    }

    private fun updateTitleMaxLines() {
        if (!isAdded()) return

        // A single line is used only when the action asks for one and the workout does not request
        // two-line titles; every other case allows two lines.
        if (workoutManager.getCurrentInfo().singleLine && !workoutManager.isTwoLineTitle()) {
            actionNameTv.maxLines = 1
            return
        }
        actionNameTv.maxLines = 2
    }

    override fun updateActionName() {
        if (!isAdded()) return

        when {
            isV2 -> {
                val iconSize = getResources().getDimensionPixelSize(R.dimen.action_title_size)
                val questionsIcon = getResources().getDrawable(R.drawable.icon_exe_question).apply {
                    setBounds(0, 0, iconSize, iconSize)
                }
                val imageSpan = CenteredImageSpan(questionsIcon)
                // The name gets two trailing spaces and the question icon covers the last one; for
                // example "Squat" becomes a 7-character string with the span on 6 to 7. Tapping
                // the title sends the help event.
                val string =
                    SpannableString(workoutManager.getCurrentInfo().name + "  ")
                string.setSpan(imageSpan, string.length - 1, string.length, 1)

                actionNameTv.text = string
                actionNameTv.setOnClickListener {
                    sendHelpEvent()
                }
            }
            isTwoSided || isTimeBased -> {
                actionNameTv.text = workoutManager.getCurrentInfo().name
            }
            else -> {
                // Only this fallback branch parses the name as HTML; the time-based and two-sided
                // branches set it as plain text.
                actionNameTv.text = Html.fromHtml(workoutManager.getCurrentInfo().name?.toString())
            }
        }
    }

    /**
     * 更新剩余时间显示
     */
    override fun updateRemainingText(time: Int) {
        // In V2 the remaining time goes to progressTv. A time-based action shows elapsed time,
        // (action time − remaining) seconds; for example 30 − 10 gives 20000 ms to format. A
        // rep-based action shows the target count, such as "x12".
        if (isV2) {
            progressTv.visibility = View.VISIBLE
            val info = workoutManager.getCurrentAction()
            if (isTimeBased) {
                progressTv.text = TimeFormatter.formatClock((info.time - time) * 1000L)
            } else {
                progressTv.text =
                    "x" + info.time
            }
            return
        }

        // In the other layout the same elapsed-time value goes to timesTv; a two-sided action
        // shows the raw count, and any other action leaves the text alone.
        if (isTimeBased) {
            val info = workoutManager.getCurrentAction()
            timesTv.text =
                TimeFormatter.formatClock(((info.time - time) * 1000).toLong())
        } else if (isTwoSided) {
            timesTv.text =
                java.lang.StringBuilder().append("").append(time.toString()).toString()
        }
    }

    override fun updateTimesText(time: Int) {
        // Rep-based, one-sided actions keep the base behaviour; time-based actions show the given
        // seconds as a clock and two-sided ones reset to "0".
        if (!isTimeBased && !isTwoSided) {
            super.updateTimesText(time)
            return
        }

        if (isTimeBased) {
            timesTv.text = TimeFormatter.formatClock(time * 1000L)
        } else {
            timesTv.text = "0"
        }
    }

    override fun setupProgressBars(progressLength: ProgressBar?, processLine: LinearLayout?) {
        if (isV2) {
            // Posted to the view queue so it runs after the view is attached, which is why it
            // checks isAdded again. Max is the number of actions and progress is the zero-based
            // index, so the third of ten actions shows 2/10.
            totalProgressBar.post {
                if (!isAdded()) return@post
                totalProgressBar.max =
                    workoutManager.actions.size
                totalProgressBar.progress =
                    workoutManager.getIndex()
            }
        } else {
            super.setupProgressBars(progressLength, processLine)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only after the base teardown has run.
        helper.release()
    }

    override fun onResume() {
        super.onResume()
        // The player follows the fragment lifecycle: it resumes in onResume and pauses in onPause.
        helper.resume()
    }

    override fun onPause() {
        super.onPause()
        helper.pause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            // Result 1000 posts ModeConfig; result 1001 opens the exit dialog after a 300 ms delay
            // on the main looper. Other results, and other request codes, do nothing.
            when (resultCode) {
                1000 -> {
                    EventBus.getDefault().post(ModeConfig())
                }
                1001 -> {
                    Handler(Looper.getMainLooper()).postDelayed({
                        showExitDialog()
                    }, 300)
                }
            }
        }
    }

    override fun hasBackButton(): Boolean = !isV2

    private fun playActionVideo() {
        if (!isAdded()) return

        // Loads the video for the current index of the workout into the layout's ActionPlayView;
        // the video is only prepared here, playback is driven by the resume and pause calls.
        helper.setupPlayer(
            getActivity()!!,
            workoutManager.workout,
            workoutManager.getIndex(),
            getView()!!.findViewById<ActionPlayView>(R.id.action_play_view)
        )
    }

    override fun showExitDialog() {
        if (!isAdded()) return
        if (isV2) {
            // Calls onStop directly before starting ExitActivity, passing the current index,
            // workout id, elapsed action time and an "s" marker for time-based actions.
            onStop()

            val st = if (isTimeBased) "s" else ""
            ExitActivity.start(
                getActivity(),
                workoutManager.getIndex(),
                workoutManager.actionInfo.workoutId,
                currActionTime,
                st
            )

        } else {
            super.showExitDialog()
        }
    }

    override fun sendPauseEvent() {
        if (!isV2) {
            super.sendPauseEvent()
            return
        }

        // In V2 this calls onStop and, if still attached, saves the workout into SessionCache. It
        // then starts PauseActivity from this fragment with requestCode, so the result comes back
        // to onActivityResult.
        onStop()

        if (!isAdded()) return

        SessionCache.getInstance(getActivity()).workoutInfo = workoutManager.workout
        PauseActivity.start(
            this,
            requestCode,
            workoutManager.getIndex()
        )
    }

    private fun updateDumbbellButtons() {
        // The standard/dumbbell buttons are handled only when the dumbbell remote flag is on; they
        // are shown only when a replacement exists for the current action.
        if (!isAdded() || !isPremium) return

        if (getExerciseModel() != null) {
            setupDumbbellStandardToggle()
            getView()!!.findViewById<TextView>(R.id.tv_standard).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_dumbbell).visibility = View.VISIBLE
        } else {
            getView()!!.findViewById<TextView>(R.id.tv_standard).visibility = View.GONE
            getView()!!.findViewById<TextView>(R.id.tv_dumbbell).visibility = View.GONE
        }
    }

    /**
     * Looks up the replacement entry by difficulty level, exercise code, sub code and the action's
     * original id; returns null when the fragment is detached.
     */
    private fun getExerciseModel() = if (isAdded()) {
        ReplaceActionModel.INSTANCE.getReplaceItem(
            getActivity()!!,
            levelValue,
            code,
            subCode,
            workoutManager.getCurrentAction().originalActionId
        )
    } else null

    private fun setupDumbbellStandardToggle() {
        val origin = View.OnClickListener {
            if (!isAdded()) return@OnClickListener

            // Swap the action on the main thread, then reload the workout data
            Handler(Looper.getMainLooper()).post {
                try {
                    ReplaceActionModel.INSTANCE.replaceAction(
                        it.context,
                        levelValue,
                        code,
                        subCode,
                        workoutManager.getCurrentAction().originalActionId,
                        workoutManager.workout,
                        code.toString() + "_" + (subCode + 1),
                        "" + (workoutManager.getIndex() + 1).toString()
                    )

                    ActionDataUtil.saveActions(
                        getActivity(),
                        code,
                        subCode,
                        workoutManager.actions
                    )
                    CloudDataManager.sharedInstance.clearCache()
                    workoutManager.workout = CloudDataManager.sharedInstance.getWorkout(it.context, code, subCode)

                    workoutManager.reload()
                    workoutManager.loadCurrentInfo(true)
                    workoutManager.loadCurrentAction(true)
                    TtsManager.getInstance().stop(getContext())
                    EventBus.getDefault().post(ModeConfig())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val exerciseModel = getExerciseModel()
        // When the replacement's standard id differs from the current workout id, dumbbell is
        // highlighted as active. Only the inactive button gets the swap listener, so tapping the
        // active one does nothing.
        if (exerciseModel != null && exerciseModel.standardId != workoutManager.actionInfo.workoutId) {
            getView()!!.findViewById<TextView>(R.id.tv_dumbbell).apply {
                setBackgroundResource(R.drawable.bg_btn_blue_solid_r_24_ripple)
                setTextColor(getResources().getColor(R.color.white))
                setOnClickListener(null)
            }
            getView()!!.findViewById<TextView>(R.id.tv_standard).apply {
                setBackgroundResource(R.drawable.bg_btn_white_stroke_r_24_ripple)
                setTextColor(getResources().getColor(R.color.black))
                setOnClickListener(origin)
            }
        } else {
            getView()!!.findViewById<TextView>(R.id.tv_standard).apply {
                setBackgroundResource(R.drawable.bg_btn_blue_solid_r_24_ripple)
                setTextColor(getResources().getColor(R.color.white))
                setOnClickListener(null)
            }
            getView()!!.findViewById<TextView>(R.id.tv_dumbbell).apply {
                setBackgroundResource(R.drawable.bg_btn_white_stroke_r_24_ripple)
                setTextColor(getResources().getColor(R.color.black))
                setOnClickListener(origin)
            }
        }
    }

    override fun sendFinishEvent() {
        try {
            // Counts as an automatic finish only when a time-based action ran for its full time or
            // longer; for example 30 of 30 seconds is logged. Analytics failures never stop the
            // base finish.
            if (isTimeBased && currActionTime >= workoutManager.getCurrentAction().time) {
                AnalyticsHelper.logDefExeTimerAutodone(
                    getActivity(),
                    code,
                    workoutManager.getIndex(),
                    workoutManager.actionInfo.workoutId
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.sendFinishEvent()
    }

    override fun sendNextEvent() {
        try {
            // Logs a skip for a time-based action or a completed rep set otherwise, then always
            // continues to the base next step.
            if (isTimeBased) {
                AnalyticsHelper.logDefExeTimerSkip(
                    getActivity(),
                    code,
                    workoutManager.getIndex(),
                    workoutManager.actionInfo.workoutId
                )
            } else {
                AnalyticsHelper.logDefExeRepDone(
                    getActivity(),
                    code,
                    workoutManager.getIndex(),
                    workoutManager.actionInfo.workoutId
                )
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.sendNextEvent()
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        if (!isV2) return

        if (!isAdded()) return

        // On the first action (index 0), both previous buttons stay visible but are not clickable
        // and are shown at 30% alpha.
        if (workoutManager.getIndex() == 0) {
            progressPreBtn.visibility = View.VISIBLE
            preBtn.visibility = View.VISIBLE
            progressPreBtn.isClickable = false
            preBtn.isClickable = false

            progressPreBtn.alpha = 0.3f
            preBtn.alpha = 0.3f
        }

        // In landscape all four buttons get 14 dp side padding, and all four copy their top and
        // bottom padding from progressPreBtn; in portrait every padding is cleared.
        if (getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            progressPreBtn.setPadding(
                SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingTop, SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingBottom
            )
            progressNextBtn.setPadding(
                SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingTop, SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingBottom
            )
            preBtn.setPadding(
                SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingTop, SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingBottom
            )
            nextBtn.setPadding(
                SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingTop, SystemUiUtils.dp2px(
                    getActivity(),
                    14f
                ), progressPreBtn.paddingBottom
            )
        } else {
            progressPreBtn.setPadding(0, 0, 0, 0)
            progressNextBtn.setPadding(0, 0, 0, 0)
            preBtn.setPadding(0, 0, 0, 0)
            nextBtn.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Delegates unchanged to the base implementation.
     */
    override fun updateAlternationText(actionDetail: ActionInfo, actionVo: ActionItem) {
        super.updateAlternationText(actionDetail, actionVo)
    }
}
