/*
 * Specializes the workout library's ready screen. It supplies the layout, a TTS ticker and the
 * ready time, styles and sizes the countdown view, plays the current action's animation, and lets
 * the user vote like or dislike on the current exercise. Setup runs from initViews, which hides
 * the countdown and binds the vote buttons, and from setupCountDown, which styles the view and
 * posts adjustImageSize to size it and reveal it once the new width is in place. actionHelper
 * follows the fragment's pause, resume and destroy callbacks. The sound dialog and the dislike
 * overlay each set an exit-pending flag that their dismissal paths clear again.
 */
package sports.physical.fitness.frag

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import caldarex.core.content.scope.launchInScope
import com.cytevex.widget.ActionPlayView
import com.pridelor.libbase.utils.SystemUiUtils
import com.obrobex.firebase_analytics.ActionTracker
import com.brinevo.pudding.PuddingToast
import timber.log.Timber
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import sports.physical.fitness.ExerciseActivityNew
import sports.physical.fitness.ExitActivity
import sports.physical.fitness.R
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.utils.ActionPlayerController
import sports.physical.fitness.utils.CenteredImageSpan
import sports.physical.fitness.utils.LikeAndDislikeHelper.Companion as LikeAndDislike
import sports.physical.fitness.utils.TextAnimator
import sports.physical.fitness.utils.WorkoutTtsProcessor
import sports.physical.fitness.view.SoundDialog

class ReadyFragment : com.cylalor.workoutprocesslib.ui.ReadyFragment() {

    /**
     * Created on first use and shared by loadActionImage, dislike, dismissDislike and the
     * lifecycle callbacks, which pause, resume and release it.
     */
    private val actionHelper by lazy { ActionPlayerController() }
    /**
     * Read once from the hosting ExerciseActivityNew on first use and then cached; if the fragment
     * is not added or has another host at that moment, 14 stays cached for the fragment's life.
     */
    private val workoutType: Int by lazy {
        val act = activity
        if (isAdded && act is ExerciseActivityNew) {
            act.currentType
        } else {
            14
        }
    }

    override fun getLayoutResId(): Int = R.layout.wp_fragment_ready_v2

    override fun initViews(bundle: Bundle?) {
        // Hidden before super.initViews so the view is not seen at its old size. N2 makes it visible once
        // the new width is applied.
        countDownView.visibility = View.INVISIBLE
        super.initViews(bundle)
        bindLikeButtons()
    }

    override fun createTicker(): com.cylalor.workoutprocesslib.utils.SpeakerHelper = WorkoutTtsProcessor(workoutManager)

    /**
     * Reads the saved countdown length from PrefsCache while attached and falls back to 15 when
     * detached.
     */
    override fun getReadyTime(): Int =
        if (isAdded) PrefsCache.getCountinTime(activity) else 15


    /**
     * Lets the base class build the countdown first, then restyles it; the line width scales with
     * screen density, so a density of 2.0 gives a 16 px line.
     */
    override fun setupCountDown() {
        if (!isAdded) return
        if (countDownView != null) {
            super.setupCountDown()
            val mContext = activity!!
            val density = resources.displayMetrics.density
            countDownView.setProgressLineWidth(density * 8)
            countDownView.setBgColor(ContextCompat.getColor(mContext, R.color.gray_eee))
            countDownView.setColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            countDownView.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            countDownView.setTextSize(resources.getDimension(R.dimen.ready_count_down_text_size))
            countDownView.setTextTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD))
            val colorStart = ContextCompat.getColor(mContext, R.color.gradient_start)
            val colorEnd = ContextCompat.getColor(mContext, R.color.gradient_end)
            countDownView.setGradientColors(colorStart, colorEnd)
            // Posting defers sizing until the container has been laid out, after the styling above
            // has been applied.
            mainContainer.post {
                adjustImageSize()
            }
        }
    }

    /**
     * Logs the click to analytics before opening the sound dialog.
     */
    override fun onSoundClicked(){
        ActionTracker.trackClick(
            requireActivity(),
            "DoActionActivity-运动界面点击声音"
        )
        showDislikeDialog()
    }

    /**
     * Sets the countdown to its fixed dimension on both the view and its layout params, then waits
     * for layout to catch up before revealing it.
     */
    override fun adjustImageSize() {
        if (!isAdded) return
        val size = resources.getDimensionPixelSize(R.dimen.ready_count_down_size)
        countDownView.setWidth(size)
        countDownView.layoutParams.width = size
        countDownView.layoutParams.height = size
        launchInScope {
            // Poll until the new width has been applied, then show the view
            while (true) {
                try {
                    val w = countDownView.width
                    if (w == size) {
                        Timber.d("---loop-----")
                        countDownView.visibility = View.VISIBLE
                        break
                    } else {
                        delay(50)
                    }
                } catch (e: Exception) {
                    // delay throws CancellationException when the scope ends; rethrowing it ends
                    // the loop, whereas catching it like the other errors would keep the while
                    // loop running.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Appends two spaces to the exercise name and replaces the last one with a 22 dp question
     * icon, so one space separates text and icon; for "Squat" the string is 7 characters and the
     * span covers index 6 to 7.
     */
    override fun updateTitle() {
        val drawSize = SystemUiUtils.dp2px(activity, 22f)
        val drawable = resources.getDrawable(R.drawable.icon_exe_question)
        drawable.setBounds(0, 0, drawSize, drawSize)
        val span = CenteredImageSpan(drawable)
        val sb = workoutManager.getCurrentInfo().name + "  "
        val start = sb.length - 1
        val sbb = SpannableString(sb)
        sbb.setSpan(span, start, sb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        subTitleText.text = sbb

        // Tapping anywhere on the title, not only the icon, opens the video.
        subTitleText.setOnClickListener {
            openVideo()
        }

    }



    /**
     * The resize is posted so it runs after layout and rechecks isAdded because the fragment may
     * detach before the post runs; the player is bound to the workout and its current index.
     */
    override fun loadActionImage() {
        if (!isAdded) return
        mainContainer.post {
            if (!isAdded) return@post
            adjustImageSize()
        }
        actionHelper.setupPlayer(activity!!, workoutManager.workout, workoutManager.getIndex(), requireView().findViewById<ActionPlayView>(R.id.ready_action_player))
    }


    /**
     * Opens ExitActivity with the current index and action id and -1 as the fourth argument;
     * nothing happens when the fragment is detached.
     */
    override fun showExitDialog() {
        if (!isAdded) return
        onStop()
        // Passes "s" when workoutManager.isTimed() is true, otherwise an empty string.
        val isSecondMax = if (workoutManager.isTimed()) "s" else ""
        ExitActivity.start(activity, workoutManager.getIndex(), workoutManager.currentExercise.actionId, -1, isSecondMax)
    }

    override fun onPause() {
        super.onPause()
        actionHelper.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        actionHelper.release()
    }

    override fun onResume() {
        super.onResume()
        actionHelper.resume()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Paints the icons from the stored vote first so earlier votes show before any tap.
     */
    private fun bindLikeButtons() {
        updateLikeIcons()

        requireView().findViewById<ImageView>(R.id.action_iv_dislike).setOnClickListener {
            // Taps are ignored while isWorkoutValid() returns false.
            if (!isWorkoutValid()) {
                return@setOnClickListener
            }
            TextAnimator.instance.pulseView(requireView().findViewById<ImageView>(R.id.action_iv_dislike))

            val vote = LikeAndDislike.getVote(workoutManager.getIndex(), workoutManager.currentExercise.actionId)
            // A null vote or a vote of 0 or 1 takes the first-dislike path, which also opens the
            // overlay; a stored 2 only repeats the dislike call and refreshes the icons without
            // reopening the overlay.
            if (vote == null || vote != 2) {
                // Not disliked yet: record the vote and show the dislike feedback
                dislike()
                return@setOnClickListener
            }
            // Already disliked
            LikeAndDislike.dislike(activity!!, workoutType, workoutManager.getIndex(), workoutManager.currentExercise.actionId)
            updateLikeIcons()
        }

        // Like opens no overlay and sets no exit flag; it records the vote and repaints the icons.
        requireView().findViewById<ImageView>(R.id.action_iv_like).setOnClickListener {
            if (!isWorkoutValid()) {
                return@setOnClickListener
            }
            TextAnimator.instance.pulseView(requireView().findViewById<ImageView>(R.id.action_iv_like))

            LikeAndDislike.like(activity!!, workoutType, workoutManager.getIndex(), workoutManager.currentExercise.actionId)
            updateLikeIcons()
        }
    }

    /**
     * Records the vote, repaints, pauses the action player and adds a DislikeFragment into
     * view_dislike under a tag that dismissDislike looks up later.
     */
    private fun dislike(){


        // dislike event
        LikeAndDislike.dislike(activity!!, workoutType, workoutManager.getIndex(), workoutManager.currentExercise.actionId)
        updateLikeIcons()

        // Paired with setExitPending(false) and actionHelper.resume() in dismissDislike.
        setExitPending(true)
        actionHelper.pause()

        // commit is asynchronous, so the overlay is added on a later pass of the main thread
        // rather than immediately.
        childFragmentManager.beginTransaction().run {
            add(R.id.view_dislike, DislikeFragment.newInstance(workoutManager.getIndex(), workoutManager.currentExercise.actionId), "DislikeFragment")
            commit()
        }

        dislikeShown = true


    }
    private var dislikeShown = false
    /**
     * Opens a SoundDialog; onChanged is left empty, and only dismissal clears the exit flag.
     */
    private fun showDislikeDialog() {
        val sounddialog = SoundDialog(activity)
        sounddialog.setListener(object : SoundDialog.SoundDialogListener {
            override fun onChanged() {
            }

            override fun onDismiss() {
                setExitPending(false)
            }

        })
        sounddialog.show()
        // Paired with setExitPending(false) in the dialog's onDismiss.
        setExitPending(true)
    }
    /**
     * Undoes what dislike set up: clears the exit flag, resumes the player, removes the tagged
     * overlay and shows a success toast.
     */
    fun dismissDislike() {


        setExitPending(false)
        actionHelper.resume()
        // The transaction is committed only when the tagged fragment exists; if none is found
        // nothing is removed, but the toast below still shows.
        childFragmentManager.beginTransaction().run {
            val fragment = childFragmentManager.findFragmentByTag("DislikeFragment")
            if (fragment != null) {
                remove(fragment)
                commit()
            }
        }
        PuddingToast.INSTANCE.showSuccess(requireActivity(), getString(R.string.toast_feedback_text,""))
    }

    /**
     * Maps the stored vote to icon pairs: 0 sets both to the g variants, 1 switches like to its b
     * variant, 2 switches dislike to its b variant; a null or other vote leaves the icons
     * unchanged.
     */
    private fun updateLikeIcons() {
        try {
            when (LikeAndDislike.getVote(workoutManager.getIndex(), workoutManager.currentExercise.actionId)) {
                0 -> {
                    requireView().findViewById<ImageView>(R.id.action_iv_like).setImageResource(R.drawable.icon_exe_like_g)
                    requireView().findViewById<ImageView>(R.id.action_iv_dislike).setImageResource(R.drawable.icon_exe_dislike_g)
                }

                1 -> {
                    requireView().findViewById<ImageView>(R.id.action_iv_like).setImageResource(R.drawable.icon_exe_like_b)
                    requireView().findViewById<ImageView>(R.id.action_iv_dislike).setImageResource(R.drawable.icon_exe_dislike_g)
                }

                2 -> {
                    requireView().findViewById<ImageView>(R.id.action_iv_like).setImageResource(R.drawable.icon_exe_like_g)
                    requireView().findViewById<ImageView>(R.id.action_iv_dislike).setImageResource(R.drawable.icon_exe_dislike_b)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
