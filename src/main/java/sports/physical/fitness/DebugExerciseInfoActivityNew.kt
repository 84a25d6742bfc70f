/*
 * Shows a sliding detail panel for one exercise and lets the user step through a list built from
 * DebugAllExerciseActivity.exerciseIds with previous and next buttons. start() puts the index,
 * from, show_video and the WorkoutData into the intent. onCreate binds the views and calls init,
 * which runs initData to build the list, check the index and find the tip in the workout's
 * exerciseVoMap. loadCurrentData then caches the text and updateInfoViews writes it to the views.
 * The panel slides in from a posted main-thread task and slides out on a container click or a back
 * press, and currentState makes the activity finish only after the exit animation ends.
 */
package sports.physical.fitness

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zaldadex.workout.commonutils.locale.LanguageManager
import com.zj.lib.guidetips.ExerciseVo
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workouthelper.vo.WorkoutData
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Any configuration change ends this screen with result code 101 instead of rebuilding it.
 */
class DebugExerciseInfoActivityNew : BaseActivity() {

    private var backButton: View? = null
    private var actionNameTv: TextView? = null
    private var alternationTv: TextView? = null
    private var introduceTv: TextView? = null
    private var nativeAdLayout: ViewGroup? = null
    private var mainContainerLayout: ConstraintLayout? = null
    /**
     * Returns the root container whose background both slide animations tint.
     */
    protected fun getMainContainer(): ConstraintLayout? = mainContainerLayout

    /**
     * Set in bindViews, so updateRepeatText must not run before bindViews or these throw an
     * uninitialized-property error.
     */
    lateinit var repeatTitleTv: TextView
    lateinit var repeatTv: TextView

    /**
     * Same view as info_main_detail_container, whose click listener starts the exit slide.
     */
    lateinit var detailView: View

    /**
     * True when the current action's unit equals "s", which switches the repeat row between a
     * seconds duration and a plain count.
     */
    private var isDurationMode = false
    private var actionNameText: String? = null
    private var alternationText: String? = null
    private var introduceText: String? = null

    private var currentAction: ActionItem? = null
    private var currentTip: ExerciseVo? = null

    /**
     * Read from the "from" extra (default -1); 10 reveals the previous/next group, and the value
     * is sent back in the result on a configuration change.
     */
    private var from = 0
    private var count = 0
    /**
     * Zero-based position in exerciseList; the navigation checks and loadCurrentData keep it
     * within 0 until count.
     */
    private var index = 0

    private var coroutineScope: CoroutineScope? = null

    // Back presses close the detail panel first; the activity only finishes once it is closed.
    private val STATE_OPEN = 0
    /**
     * onBackPressed has no branch for this state, so back presses during the exit slide are
     * ignored.
     */
    private val STATE_CLOSING = 1
    private val STATE_CLOSED = 2
    private var currentState = STATE_OPEN

    /**
     * Rebuilt in initData; each ActionItem here has only actionId set from the ids list.
     */
    private val exerciseList: ArrayList<ActionItem> = arrayListOf()

    /**
     * Reads the serialized workout once on first access; a missing extra gives null through the
     * nullable cast.
     */
    private val workoutVoLazy = lazy {
        intent.getSerializableExtra("TAG_WORKOUTVO") as WorkoutData?
    }

    private fun getWorkoutVo(): WorkoutData? {
        return workoutVoLazy.value
    }

    companion object {
        /**
         * The index must be a position in DebugAllExerciseActivity.exerciseIds, because initData
         * indexes that list and not the workout.
         */
        fun start(
            activity: Activity,
            requestCode: Int,
            workoutVo: WorkoutData?,
            index: Int,
            showVideo: Boolean,
            from: Int
        ) {
            val intent = Intent(activity, DebugExerciseInfoActivityNew::class.java)
            intent.putExtra("from", from)
            intent.putExtra("index", index)
            intent.putExtra("show_video", showVideo)
            intent.putExtra("TAG_WORKOUTVO", workoutVo)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(0, 0)
        }
    }

    /**
     * Returns false without finishing when there is no workout, the id list is empty or the index
     * is out of range. It finishes and returns false when the tip is missing. Example: three ids
     * with index extra 3 returns false, so init stops before wiring any listeners.
     */
    private fun initData(): Boolean {
        val vo = getWorkoutVo() ?: return false
        exerciseList.clear()
        for (actionId in DebugAllExerciseActivity.exerciseIds) {
            exerciseList.add(ActionItem().apply { this.actionId = actionId.toInt() })
        }

        if (exerciseList.isEmpty()) {
            return false
        }

        index = intent.getIntExtra("index", 0)
        if (index < 0 || index >= exerciseList.size) {
            return false
        }

        currentAction = exerciseList[index]
        count = exerciseList.size

        currentAction ?: run {
            finish()
            return false
        }

        // A null actionId falls back to key 0.
        val tips = vo.exerciseVoMap?.get(currentAction?.actionId ?: 0)
        currentTip = tips
        if (tips == null) {
            finish()
            return false
        }

        from = intent.getIntExtra("from", -1)
        val showVideo = intent.getBooleanExtra("show_video", false)
        loadCurrentData()
        return true
    }

    private fun setupClickListeners() {
        // Tapping the panel container starts the exit slide.
        val container = findViewById<ConstraintLayout>(R.id.info_main_detail_container)
        container.setOnClickListener { slideOutDetail() }
        backButton?.setOnClickListener { onBackPressed() }
    }

    /**
     * Copies the cached texts into the views and hides the alternation line when its text is null
     * or empty. The counter is one-based: index 2 of 5 shows "3/5". The arrow at either end is
     * dimmed to 0.5 alpha.
     */
    private fun updateInfoViews() {
        actionNameTv?.text = actionNameText
        alternationTv?.let { tv ->
            if (!TextUtils.isEmpty(alternationText)) {
                tv.visibility = View.VISIBLE
                tv.text = alternationText
            } else {
                tv.visibility = View.GONE
            }
        }
        introduceTv?.text = introduceText
        updateRepeatText()

        val tvIndex = findViewById<TextView>(R.id.tv_index)
        tvIndex.text = "${index + 1}/$count"
        if (index == 0) {
            findViewById<ImageView>(R.id.iv_pre).alpha = 0.5f
        } else {
            findViewById<ImageView>(R.id.iv_pre).alpha = 1f
        }

        if (index == count - 1) {
            findViewById<ImageView>(R.id.iv_next).alpha = 0.5f
        } else {
            findViewById<ImageView>(R.id.iv_next).alpha = 1f
        }
    }

    private fun setupNavButtons() {
        // The group is shown only when from is 10; otherwise it keeps the visibility set in the
        // layout.
        if (from == 10) {
            val g = findViewById<Group>(R.id.group_pre_next_btn)
            g.visibility = View.VISIBLE
        }
        val preBtn = findViewById<ImageView>(R.id.iv_pre)
        val nextBtn = findViewById<ImageView>(R.id.iv_next)

        preBtn.setOnClickListener {
            // Taps at the first or last item do nothing, which matches the dimmed arrows.
            if (index <= 0) return@setOnClickListener
            index--
            coroutineScope?.cancel()
            loadCurrentData()
            updateUi()
        }

        nextBtn.setOnClickListener {
            if (index >= count - 1) return@setOnClickListener
            index++
            coroutineScope?.cancel()
            loadCurrentData()
            updateUi()
        }
    }

    /**
     * Time 30 with unit "s" shows "30 s" under rp_duration; otherwise it shows "30" under the
     * repeat title. A null time prints "null".
     */
    private fun updateRepeatText() {
        if (isDurationMode) {
            repeatTitleTv.text = getString(R.string.rp_duration)
            repeatTv.text = "${currentAction?.time} s"
        } else {
            repeatTitleTv.text = getString(R.string.repeat_title_text)
            repeatTv.text = currentAction?.time.toString()
        }
    }

    /**
     * Landscape uses 0.85. Portrait uses 80 divided by 100, giving 0.8.
     */
    private fun adjustBackgroundWidth() {
        val isLandscape =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            val bgView = findViewById<View>(R.id.view_bg)
            val layoutParams = bgView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth = 0.85f
        } else {
            val bgView = findViewById<View>(R.id.view_bg)
            val layoutParams = bgView.layoutParams as ConstraintLayout.LayoutParams
            val width = 80f
            layoutParams.matchConstraintPercentWidth = width / 100f
        }
    }

    /**
     * Orientation and the current locale are written into resources before super, then the
     * activity returns 101 with from and finishes.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        resources.configuration.orientation = newConfig.orientation
        resources.configuration.locale = LanguageManager.getCurrentLocale()
        resources.updateConfiguration(resources.configuration, resources.displayMetrics)
        super.onConfigurationChanged(newConfig)
        val intent = Intent()
        val extras = Bundle().apply { putInt("from", from) }
        intent.putExtras(extras)
        setResult(101, intent)
        finish()
    }

    private fun slideInDetail() {
        // The background fades from alpha 0 to 127 (about half-opaque black) over the same 300 ms
        // that the panel rises.
        val va = ValueAnimator.ofInt(0, 127)
        va.duration = 300
        va.addUpdateListener {
            val alpha = it.animatedValue as Int
            getMainContainer()?.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        }
        va.start()

        val y = DensityUtils.getScreenHeight(this).toFloat()
        // Setting y to the screen height places the panel below the screen by shifting its
        // translationY; animating translationY to 0 brings it back to its layout position.
        detailView.y = y
        detailView.visibility = View.VISIBLE
        detailView.animate()
            .setDuration(300)
            .translationY(0F)
            .start()
    }

    private fun slideOutDetail() {
        // Setting CLOSING first makes further back presses do nothing until the animation ends.
        currentState = STATE_CLOSING
        val va = ValueAnimator.ofInt(127, 0)
        va.duration = 300
        va.addUpdateListener {
            val alpha = it.animatedValue as Int
            getMainContainer()?.setBackgroundColor(Color.argb(alpha, 0, 0, 0))
        }
        va.start()
        detailView.animate()
            .setDuration(300)
            .translationY(DensityUtils.getScreenHeight(this).toFloat())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // Once CLOSED is set, the onBackPressed call reaches super.onBackPressed and
                // leaves the screen.
                override fun onAnimationEnd(animation: Animator?) {
                    currentState = STATE_CLOSED
                    onBackPressed()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
            .start()
    }

    /**
     * Reloads everything for the current index and is shared by initData and both navigation
     * buttons.
     */
    private fun loadCurrentData() {
        if (count <= index || index < 0) return
        currentAction = exerciseList[index]
        currentAction ?: return
        // The !! relies on initData having already returned early for a null workout.
        val tips = getWorkoutVo()!!.exerciseVoMap?.get(currentAction?.actionId ?: 0)
        currentTip = tips
        // With no tip, the texts are cleared but the views are still refreshed, so the previous
        // exercise's text does not stay on screen.
        if (tips == null) {
            isDurationMode = TextUtils.equals(currentAction?.unit, "s")
            actionNameText = null
            alternationText = null
            introduceText = null
            updateInfoViews()
            return
        }

        val url = currentTip?.videoUrl
        isDurationMode = TextUtils.equals(currentAction?.unit, "s")
        // The each-side count uses integer division: time 20 shows "x 10" and time 15 shows "x 7".
        if (currentTip?.alternation2 == true && !isDurationMode) {
            alternationText =
                getString(R.string.td_each_side).toString() + " x ${currentAction?.time?.div(
                    2
                )}"
        } else {
            alternationText = null
        }
        // A null name becomes the text "null".
        actionNameText = currentTip?.name.toString()
        introduceText = currentTip?.introduce

        updateInfoViews()
    }

    /**
     * Must run after setContentView; each cast throws if an id resolves to a view of another type.
     */
    fun bindViews() {
        backButton = findViewById<View>(R.id.info_btn_back)
        actionNameTv = findViewById<View>(R.id.info_tv_action_name) as TextView
        alternationTv = findViewById<View>(R.id.info_tv_alternation) as TextView
        introduceTv = findViewById<View>(R.id.info_tv_introduce) as TextView
        nativeAdLayout = findViewById<View>(R.id.info_native_ad_layout) as ViewGroup
        mainContainerLayout = findViewById<View>(R.id.info_main_container) as ConstraintLayout
        repeatTitleTv = findViewById<View>(R.id.info_tv_repeat_title) as TextView
        repeatTv = findViewById<View>(R.id.info_tv_repeat) as TextView
        detailView = findViewById(R.id.info_main_detail_container)
    }

    fun init() {
        val level = intent.getIntExtra("TAG_LEVEL", 0)
        val day = intent.getIntExtra("TAG_DAY", 0)
        if (!initData()) {
            return
        }
        setupClickListeners()
        adjustBackgroundWidth()


        // Posting delays the slide-in until the current main-thread message, including onCreate,
        // has finished.
        Handler(Looper.getMainLooper()).post {
            slideInDetail()
        }

        currentState = STATE_OPEN
        updateInfoViews()
        setupNavButtons()
        updateUi()
    }

    /**
     * Every finish path, including configuration changes and back, skips the exit transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * From OPEN this starts the slide-out; only from CLOSED does it perform the default back
     * behaviour.
     */
    override fun onBackPressed() {
        when (currentState) {
            STATE_CLOSED -> super.onBackPressed()
            STATE_OPEN -> slideOutDetail()
        }
    }


    private fun updateUi() {

    }

    /**
     * Layout first, then bindViews, then init, because init reads views through lateinit fields
     * and findViewById.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_info_v2)
        bindViews()
        init()
    }
}
