/*
 * Rest screen shown between workout actions, built on the workout library's RestFragment. It picks
 * the rest length for strength workouts from saved preferences and each action's own rest value.
 * It slides in the bottom card, the ad and the progress bar, and shows the action name with an
 * icon after it. Adding rest time runs a Handler that counts restTimeLeft up one second per
 * message and then restarts countDownView. isTimerRunning ties addRestTime to that handler so that
 * only one extension runs at a time.
 */
package sports.physical.fitness.frag

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cylalor.workoutprocesslib.config.BaseConfig
import com.cylalor.workoutprocesslib.config.IntValueHolder
import com.cylalor.workoutprocesslib.config.LockConfig
import com.cylalor.workoutprocesslib.utils.SpeakerHelper
import com.pridelor.libbase.utils.SystemUiUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import sports.physical.fitness.ExitActivity
import sports.physical.fitness.R
import sports.physical.fitness.ads.AdViewManager
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.utils.ActionIdMapper
import sports.physical.fitness.utils.ActionPlayerController
import sports.physical.fitness.utils.CenteredImageSpan
import sports.physical.fitness.utils.RemoteConfigHelper
import sports.physical.fitness.utils.TimeFormatter
import sports.physical.fitness.utils.WorkoutVoiceListener

class ExerciseRestFragment : com.cylalor.workoutprocesslib.ui.RestFragment() {
    private lateinit var countDownTv: TextView
    private lateinit var bottomCard: View
    /**
     * True while an add-time count-up runs. addRestTime ignores calls until the handler's last
     * message clears it, and initViews resets it for each new view.
     */
    private var isTimerRunning = false
    private var wasPlayingOnPause = false
    /**
     * Seconds added per addRestTime call. The handler counts restTimeLeft up by this amount and
     * then adds it once to totalRestTime.
     */
    private val addRestSeconds = 20

    /**
     * The player controller is built on first use of helper, so a lifecycle call that comes before
     * loadActionImage still creates it.
     */
    private val helperLazy = lazy { ActionPlayerController() }
    private val helper get() = helperLazy.value

    override fun createProgressController(): SpeakerHelper {
        return WorkoutVoiceListener(workoutManager)
    }

    /**
     * For strength workouts, the rest comes from the previous action. Its own rest value is used
     * unless it is 0 or 25. In that case a time-based previous exercise gives 10, and otherwise
     * the saved rest time is used, or 10 when the previous action is the first. For example, index
     * 3 with rest 40 gives 40. Index 1 with rest 25 and a non-time-based exercise gives 10. Other
     * workouts use the base rule.
     */
    override fun getPreviousActionDuration(): Int {
        val workout = workoutManager.workout
        if (!ActionIdMapper.isStrengthAction(workout.id.toInt())) {
            return super.getPreviousActionDuration()
        }

        // 25 seconds is returned before the preferences are read when the fragment is detached or
        // the workout is not valid.
        if (!isAdded || !isWorkoutValid) {
            return 25
        }

        var duration = PrefsCache.getRestTime(activity)
        val list = workoutManager.actions
        val index = workoutManager.index
        if (index < 0 || index >= list.size || index >= list.size) {
            return duration
        }
        // At index 0 there is no previous action, so the saved rest time applies.
        if (index - 1 < 0) {
            return duration
        }

        val top = list[index-1] ?: return duration
        var s = top.rest
        if (s == 0 || s == 25){
            if (index == 1) {
                duration = 10
            }

            val w = workoutManager.workout
            w?.let { workout ->
                val equipment = workout.exerciseVoMap
                val exerciseVoWithData = equipment[top.actionId]
                // A time-based previous exercise returns 10 at once, ahead of both the saved rest
                // time and the first-action rule.
                if (exerciseVoWithData != null && exerciseVoWithData.isTimeBased) {
                    return 10
                }
            }
            s = duration
        }
        duration = s
        return duration
    }

    override fun setupCountDown() {
        super.setupCountDown()

        countDownView.setTextTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD))
    }

    /**
     * setExitPending(true) set here stays in place until the handler's final message clears it.
     */
    override fun addRestTime() {
        if (isTimerRunning) return
        isTimerRunning = true

        setExitPending(true)
        sendRestTimeMessage()
    }

    /**
     * Shows the add-time text and sends its clicks to this fragment's click handling, only when
     * that view exists.
     */
    override fun showAddTimeButton() {
        addTimeText?.let {
            it.visibility = View.VISIBLE
            addTimeText.setOnClickListener(this)
        }

    }

    /**
     * Gives the controller the workout, the current index and the action_play_view. activity!!
     * means this must only run while attached.
     */
    override fun loadActionImage() {
        if(!isAdded) return
        helper.setupPlayer(
            activity!!,
            workoutManager.workout,
            workoutManager.index,
            requireView().findViewById(R.id.action_play_view)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        helper.pause()
    }

    override fun onPause() {
        // The player is released on pause and resumed in onResume before the base resume runs.
        // onDestroy calls pause only after the base teardown.
        super.onPause()
        helper.release()
    }

    override fun onResume() {
        // When this flag is set, the pending exit is cleared before the player resumes.
        if (wasPlayingOnPause) {
            setExitPending(false)
        }
        helper.resume()
        super.onResume()
    }

    override fun initData() {
        super.initData()

        // These lateinit views are looked up after the base initData. updateCountDownText and the
        // add-time handler read countDownTv, so this must run before them.
        countDownTv = findViewByIdSafe(R.id.tv_countdown) as TextView
        bottomCard = findViewByIdSafe(R.id.card_bottom) as View
    }

    private var isLargeLayout = true
    override fun getLayoutResId(): Int {
        // Also stores the layout choice. showActionName and animateBottomCardIn read isLargeLayout
        // to pick the icon colour and whether the progress bar animates.
        isLargeLayout = RemoteConfigHelper.isLargePreviewEnabled(activity)
        return if (isLargeLayout) R.layout.wp_fragment_rest_v2_large_preview
        else R.layout.wp_fragment_rest_v2
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)
        if (!isAdded) return
        isTimerRunning = false

        animateBottomCardIn()
        showActionName()
        updateCountDownText()
        bindClickListeners()
        loadAd()
    }

    private fun bindClickListeners() {
        // The base bottom layout loses its own click. Taps go through view_bottom_click instead,
        // which posts a LockConfig on the default EventBus.
        bottomLayout.setOnClickListener(null)

        val view = requireView().findViewById<View>(R.id.view_bottom_click)
        view.setOnClickListener(BottomClickListener)
    }

    /**
     * A singleton object, so the listener holds no reference to the fragment.
     */
    private object BottomClickListener: View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(LockConfig())
        }
    }

    /**
     * Each timer event is handled by the base first, and then the text is refreshed from the
     * updated restTimeLeft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onTimerEvent(holder: IntValueHolder) {
        super.onTimerEvent(holder)
        updateCountDownText()
    }

    override fun setupProgressBars(progressBar: ProgressBar?, lineProgressLayout: LinearLayout?) {
        // Posted so it runs after layout. Each action counts as 100 units: with 8 actions at index
        // 3, max is 800 and progress is 300.
        progressBar?.post(object : Runnable {
            override fun run() {
                try {
                    if (activity == null || context == null) {
                        return
                    }
                    val actionList = workoutManager.actions
                    progressBar.max = actionList.size * 100

                    progressBar.progress = (100 * workoutManager.index)
                    progressBar.visibility = View.VISIBLE
                } catch (e: Exception) {
                }
            }
        })
    }



    override fun showExitDialog() {
        if (!isAdded) return

        // onStop is called directly before ExitActivity opens. The suffix "s" is passed only for
        // timed workouts.
        onStop()

        val plusS = if (workoutManager.isTimed) "s" else ""
        ExitActivity.start(activity,workoutManager.index, workoutManager.currentExercise.actionId, -2, plusS) //这个index是action的index
    }

    /**
     * No next-action label, a fixed rest background and fixed-rest mode are reported to the base
     * fragment.
     */
    override fun getNextText(): String {
        return ""
    }

    override fun getRestBackgroundRes(): Int {
        return R.drawable.bg_rest_page
    }

    override fun isFixedRest(): Boolean {
        return true
    }


    /**
     * Each message shows restTimeLeft, raises it by 1 and posts again after 16 ms until it equals
     * the target in msg.obj. From 12 with a target of 32, this takes 20 steps, about 320 ms.
     */
    private val addRestTimeHandler = object : Handler(Looper.getMainLooper()) { //handler维护的还是可变数值 映射出view
        override fun handleMessage(msg: Message) {
            val endNumber = msg.obj as Int
            countDownTv.text = TimeFormatter.companion.formatDuration(restTimeLeft)
            if (restTimeLeft != endNumber) {
                restTimeLeft++
                val newMsg = obtainMessage().also {
                    it.obj = endNumber
                }
                sendMessageDelayed(newMsg, 16)
            } else {
                //动画结束一次
                totalRestTime += addRestSeconds
                countDownView.setSpeed(totalRestTime)
                // totalRestTime grows by 20 and the elapsed time stays the same. With a total of
                // 30 and 12 left before the tap, the total becomes 50, 32 are left, and the
                // countdown starts at 50 - 32 = 18.
                countDownView.start(totalRestTime - restTimeLeft)
                setExitPending(false)
                isTimerRunning = false
            }
        }
    }

    private fun showActionName() {
        if (!isAdded) {
            return
        }
        val act = activity ?: return

        // set drawable
        val width = SystemUiUtils.dp2px(act, 17f)
        // The large layout uses the white icon.
        var drawable = resources.getDrawable(R.drawable.icon_exe_question)
        if (isLargeLayout) {
            drawable = resources.getDrawable(R.drawable.icon_exe_question_white)
        }
        drawable.setBounds(0, 0, width, width)
        val span = CenteredImageSpan(drawable)
        // Two trailing spaces are added, and the icon span replaces the last one. "Squat" becomes
        // length 7, with the icon on index 6 and one space before it.
        val name = "${workoutManager.getCurrentInfo().name}  "
        val imgIndex = name.length
        val ss = SpannableString(name)
        ss.setSpan(span, imgIndex - 1, imgIndex, 1)

        actionNameText.text = ss
    }

    private fun loadAd() {
        // The ad is shown at once if the manager has one. The listener covers ads that load later,
        // holding the fragment only weakly so the manager does not keep it alive.
        if (AdViewManager.getInstance().showAd(activity, nativeAdLayout)) {
            animateAdIn()
        }
        val fragmentRef = WeakReference(this)
        AdViewManager.getInstance().setListener(object : AdViewManager.OnAdLoadedListener {
            override fun onAdLoaded() {
                val fragment = fragmentRef.get() ?: return
                try {
                    if (!fragment.isAdded) {
                        return
                    }
                    // The slide-in runs only the first time. Later loads just refresh the ad
                    // content.
                    if (fragment.nativeAdLayout.visibility != View.VISIBLE) {
                        fragment.animateAdIn()
                    }
                    AdViewManager.getInstance().showAd(fragment.activity, fragment.nativeAdLayout)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun animateAdIn() {
        if (!isAdded) return
        // The orientation is read before posting, so both the placeholder step and the posted
        // animation use the same value.
        val orientation = resources.configuration.orientation

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val adPlace = requireView().findViewById<View>(R.id.ad_place_holder)
            adPlace.visibility = View.VISIBLE
        }
        // Posted so nativeAdLayout.height is measured. In portrait the ad starts its own height
        // plus 36dp above its place and slides to translation 0.
        nativeAdLayout.post(object : Runnable {
            override fun run() {
                if (!isAdded) {
                    return
                }
                val act = activity ?: return
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    nativeAdLayout.y =
                        (-SystemUiUtils.dp2px(act, 36f) - nativeAdLayout.height).toFloat()
                    nativeAdLayout.visibility = View.VISIBLE
                    nativeAdLayout.animate().translationY(0f).setDuration(600).start()
                } else {
                    val adPlace = requireView().findViewById<View>(R.id.ad_place_holder)
                    // curY is read before y is moved, so translating by dstY - curY moves the ad
                    // from its laid-out position onto the placeholder.
                    val dstY = adPlace.y
                    val curY = nativeAdLayout.y

                    nativeAdLayout.y = act.resources.displayMetrics.heightPixels.toFloat()
                    nativeAdLayout.visibility = View.VISIBLE
                    nativeAdLayout.animate().translationY(dstY - curY).setDuration(600).start()
                }
            }

        })
    }

    private fun sendRestTimeMessage() {
        addRestTimeHandler.sendMessage(addRestTimeHandler.obtainMessage().also {
            // The target is the current time left plus 20 seconds. The handler counts up to it.
            it.obj = restTimeLeft + addRestSeconds
        })
    }

    private fun animateBottomCardIn() {
        if (!isAdded) return
        // In landscape the card slides in from the right screen edge. In portrait it rises from
        // the bottom, and in the small layout the progress bar rises with it.
        bottomCard.post(object : Runnable {
            override fun run() {
                if (!isAdded) {
                    return
                }
                val act = activity ?: return
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val dstX = (SystemUiUtils.getScreenWidth(act))
                    bottomCard.x = dstX.toFloat()
                    bottomCard.visibility = View.VISIBLE
                    bottomCard.animate().translationX(0f).setDuration(600).start()
                } else {
                    val dstY = act.resources.displayMetrics.heightPixels.toFloat()
                    bottomCard.y = dstY
                    bottomCard.visibility = View.VISIBLE
                    bottomCard.animate().translationY(0f).setDuration(600).start()

                    if (!isLargeLayout) {
                        requireView().findViewById<ProgressBar>(R.id.rest_progress_bar).y =
                            dstY
                        requireView().findViewById<ProgressBar>(R.id.rest_progress_bar)
                            .visibility = View.VISIBLE
                        requireView().findViewById<ProgressBar>(R.id.rest_progress_bar).animate()
                            .translationY(0f).setDuration(600).start()
                    }
                }
            }
        })
    }

    private fun updateCountDownText() {
        countDownTv.text = TimeFormatter.companion.formatDuration(restTimeLeft)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The ad is shown again each time the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            AdViewManager.getInstance().showAd(activity, nativeAdLayout)
        }
    }

    /**
     * The subscriber for BaseConfig events has an empty body, so those events change nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchFragEvent(event: BaseConfig) {
    }



}
