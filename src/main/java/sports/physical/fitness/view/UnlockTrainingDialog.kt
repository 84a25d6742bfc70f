/*
 * Shows a bottom sheet that offers to unlock a training by watching an ad or going premium, and
 * relays the user's taps to an EventListener. During construction, the overridden setContentView
 * pins the sheet open and binds clicks once, and it reads whether a subscription is active into
 * unlocked, which switches the sheet to its unlocked look. present resets the ad prompt, stores
 * the listener and shows the sheet. After that, callers drive notifyAdWatched and
 * showUnlockFailed, and dismiss drops the listener.
 */
package sports.physical.fitness.view

import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import sports.physical.fitness.R
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.IconSpanUtils
import sports.physical.fitness.utils.PurchaseHelper
import java.util.Locale

class UnlockTrainingDialog(context: Context) :
    BottomSheetDialog(context, R.style.PickerBottomSheetDialog) {
    /**
     * This is set only by present and cleared by dismiss. Every call on it is null-safe, so events
     * outside that window are dropped.
     */
    private var callback: EventListener? = null

    /**
     * Keep both properties declared above init. Initializers run in order, and init reaches
     * bindListeners, which assigns unlocked, so a later initializer would reset it to false.
     */
    private var unlocked = false

    init {
        val view = layoutInflater.inflate(R.layout.layout_dis_lock, null)
        setContentView(view)
    }

    private fun applyUnlockedState() {
        if (!unlocked) {
            return
        }
        findViewById<Group>(R.id.group_free)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_icon)!!.setImageResource(R.drawable.img_unlock_noads)
        findViewById<TextView>(R.id.tv_title)!!.text = context.getString(R.string.unlock_training)
        findViewById<TextView>(R.id.tv_sub_title)!!.text =
            context.getString(R.string.unlock_training_des)
        findViewById<ImageView>(R.id.iv_watch_ad)!!.visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress_bar_watch_ad)!!.visibility = View.GONE
    }

    private fun bindListeners() {
        unlocked = PurchaseHelper.isSubscriptionEnabled(context)
        findViewById<ImageView>(R.id.iv_close)!!.setOnClickListener {
            // The listener learns whether the progress bar is showing and then gets onShow.
            // showUnlockFailed turns the progress bar on and showWatchAdPrompt turns it off.
            callback?.onToggle(findViewById<ProgressBar>(R.id.progress_bar_watch_ad)!!.visibility == View.VISIBLE)
            callback?.onShow()
        }
        findViewById<ConstraintLayout>(R.id.bg_watch_ad)!!.setOnClickListener {
            callback?.onHide()
            AnalyticsHelper.instance.logMot3UnlockBtnClick(context)
        }
        findViewById<View>(R.id.bg_premium)!!.setOnClickListener {
            callback?.onCancel()
        }
        findViewById<TextView>(R.id.tv_watch_ad)!!.text =
            context.getString(R.string.watch_ad).uppercase(Locale.getDefault())
        showFreeTrialTip()
        applyUnlockedState()
    }

    private fun showWatchAdPrompt() {
        findViewById<TextView>(R.id.tv_watch_ad)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_watch_ad)!!.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_bar_watch_ad)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tv_watch_ad)!!.text =
            context.getString(R.string.watch_ad).uppercase(Locale.getDefault())
        findViewById<ImageView>(R.id.iv_ad)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sub_title)!!.text =
            context.getString(R.string.unlock_training_des)
        // The scale pulse on the watch-ad button starts 100 ms after the prompt is reset.
        findViewById<ConstraintLayout>(R.id.bg_watch_ad)!!.postDelayed(
            ScaleAnimationRunnable(),
            100
        )
    }

    private inner class ScaleAnimationRunnable : Runnable {
        override fun run() {
            // Four animators chain the scale through consecutive pairs of values, such as 1.28 to
            // 0.8 over 320 ms and 0.8 to 1.02 over 280 ms. Each is delayed by the sum of the
            // earlier durations (0, 320, 600, 800 ms), so the pulse lasts 1000 ms and ends at
            // scale 1.
            val values = arrayOf(1.28f, 0.8f, 1.02f, 0.98f, 1.0f)
            val delays = arrayOf(320L, 280L, 200L, 200L)
            for (i in delays.indices) {
                val valueAnimator = ValueAnimator.ofFloat(values[i], values[i + 1])
                valueAnimator.setDuration(delays[i])
                valueAnimator.addUpdateListener(ScaleUpdateListener())
                valueAnimator.setStartDelay(sumLeadingDelays(delays, i))
                valueAnimator.start()
            }
        }

        private inner class ScaleUpdateListener : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                findViewById<ConstraintLayout>(R.id.bg_watch_ad)!!.scaleX =
                    animation.getAnimatedValue() as Float
                findViewById<ConstraintLayout>(R.id.bg_watch_ad)!!.scaleY =
                    animation.getAnimatedValue() as Float
            }
        }
    }

    private fun sumLeadingDelays(delays: Array<Long>, count: Int): Long {
        if (count == 0) return 0L
        // Sums the first count durations: count 2 gives 320 + 280 = 600.
        return delays.filterIndexed { index, _ -> index < count }.sum()
    }

    private fun showFreeTrialTip() {
        findViewById<TextView>(R.id.tv_free_tip)!!.text =
            context.getString(
                R.string.free_7_days_trial_then_xx_year,
                PurchaseHelper.getSubYearPrice(context)
            )

    }

    /**
     * Not calling super keeps the back key from cancelling the sheet; it only reports onShow.
     */
    override fun onBackPressed() {
        callback?.onShow()
    }

    override fun cancel() {
        // The progress bar is read before super.cancel, so the listener sees the state the sheet
        // was in when cancelled.
        callback?.onToggle(findViewById<ProgressBar>(R.id.progress_bar_watch_ad)!!.visibility == View.VISIBLE)
        super.cancel()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        val parent: View = view.getParent() as View
        val behavior = BottomSheetBehavior.from(parent)
        val stateListener = BottomSheetStateListener(behavior)
        // A peek height of 10000 dp exceeds the sheet's height, so the sheet opens fully without a
        // partly collapsed stop.
        behavior.setPeekHeight(DensityUtils.dpToPx(context, 10000f))
        behavior.setBottomSheetCallback(stateListener)

        // Because init passes the inflated layout here, listeners are bound exactly once per
        // dialog.
        bindListeners()
    }

    override fun dismiss() {
        // After this, clicks and notifyAdWatched reach no listener until present supplies one
        // again.
        callback = null
        super.dismiss()
    }

    class BottomSheetStateListener(private val behavior: BottomSheetBehavior<*>) :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Dragging snaps the sheet back to the expanded state.
            if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    fun notifyAdWatched() {
        // This method and showUnlockFailed do nothing when unlocked was set during construction.
        if (unlocked) return
        callback?.onConfirm()
        callback?.onShow()
    }

    fun showUnlockFailed() {
        if (unlocked) return
        findViewById<ProgressBar>(R.id.progress_bar_watch_ad)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_watch_ad)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_watch_ad)!!.visibility = View.INVISIBLE
        // The subtitle text is passed with a leading %i token to IconSpanUtils, together with the
        // emoji drawable and the dp_20 dimension.
        IconSpanUtils.setIconText(
            context,
            findViewById(R.id.tv_sub_title),
            "%i " + context.getString(R.string.oops_unlock_failed_des),
            R.drawable.emoji_smile2,
            context.resources.getDimension(R.dimen.dp_20).toInt()
        )
        findViewById<ImageView>(R.id.iv_ad)!!.visibility = View.GONE
    }

    /**
     * The prompt is reset before the listener is stored, so a failure state left from an earlier
     * showing is cleared.
     */
    fun present(callback: EventListener) {
        showWatchAdPrompt()
        AnalyticsHelper.instance.logMot3Show(context)
        this.callback = callback
        show()
    }
}
