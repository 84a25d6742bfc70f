/*
 * Shows a loading screen while the workout plan for a newly chosen difficulty is downloaded, then
 * applies that difficulty and moves on to a preview, result or main screen. The start method
 * passes the difficulty offset and return data as intent extras. A fresh start runs a plan
 * download and a looping week animation side by side. Download callbacks store their outcome in
 * downloadState but touch the UI only once animationShown is set, and the animation's last repeat
 * reads downloadState to act on anything that has already happened. Success animates the ring to
 * 100 and calls completeWorkout, which changes the stored difficulty once and shows an
 * interstitial before the preview opens.
 */
package sports.physical.fitness

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast
import caldarex.core.content.scope.launchInScope
import caldarex.core.net.downloader.downloadActions
import logging.core.AppLogger
import com.airbnb.lottie.RenderMode
import com.zaldadex.workout.commonutils.statusbar.addStatusBarPadding
import com.zaldadex.workout.commonutils.statusbar.setLightStatusBarStyle
import com.zaldadex.workout.commonutils.system.NetworkUtils
import com.cylalor.explore.base.WorkoutData
import com.cylalor.explore.util.WorkoutRepository
import com.cylalor.workouthelper.WorkoutHelper
import com.cylalor.workouthelper.data.WorkoutVersionStore
import com.cylalor.workouthelper.h.ActionTaskHelper
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import sports.physical.fitness.ads.AbstractInterstitialAds
import sports.physical.fitness.ads.InterstitialAdManager
import sports.physical.fitness.data.AdjustDiffUtil
import sports.physical.fitness.data.DiffDataVersionUtil
import sports.physical.fitness.data.SessionCache
import sports.physical.fitness.event.ResetEvent
import sports.physical.fitness.event.ResultCode
import sports.physical.fitness.model.ExerciseStat
import sports.physical.fitness.utils.ActionIdMapper
import sports.physical.fitness.utils.AdLoadingHelper
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.CloudDataManager
import sports.physical.fitness.utils.PurchaseHelper
import sports.physical.fitness.utils.RemoteConfigHelper
import sports.physical.fitness.utils.TextAnimator
import sports.physical.fitness.utils.WorkoutUtils
import sports.physical.fitness.view.GradientRoundProgressBar

class AdjustDiffFinishActivity : BaseActivity() {

    /**
     * DOWNLOADING is the starting value, and handleDownloadState does nothing for it; the download
     * callbacks finish the flow later because animationShown is true by then.
     */
    enum class DownloadState {
        DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED
    }

    /**
     * Target difficulty, set in startDownload from the current difficulty plus the requested
     * offset and then clamped; it selects the plan id and is kept across recreation through the
     * saved state.
     */
    private var diffLevel = 0
    /**
     * Difficulty read when the page starts, before any change, and passed on to the preview page.
     */
    private var startDiff = 0
    /**
     * Set only after the action resources download succeeds; when it is restored as true, initPage
     * skips the download and applies the change at once.
     */
    private var downloadComplete = false
    private var downloadState = DownloadState.DOWNLOADING
    /**
     * Makes completeWorkout apply the difficulty step at most once, even across recreation, since
     * the flag is saved in the instance state.
     */
    private var diffChanged = false
    /**
     * Set by showProgressView; until then, download callbacks only record downloadState and leave
     * the views alone.
     */
    private var animationShown = false
    /**
     * Week shown in the animated plan text, starting at 1; each Lottie repeat raises it.
     */
    private var weekNumber = 1
    private var downloadTask: ActionTaskHelper? = null
    /**
     * Set by a ResultCode event with code 2 and consumed in the next onResume, which then calls
     * completeWorkout.
     */
    private var pendingPlanRefresh = false
    /**
     * Set when the interstitial reports a successful show, so the preview opens on the next
     * onResume.
     */
    private var pendingPreview = false
    /**
     * Lets openPreviewPage run only once, since the ad close listener, onResume and the
     * failed-show path can each call it.
     */
    private var previewOpened = false
    /**
     * Last stage passed to updateProgress; it starts at 0, so the first STAGE_EXTRA call swaps the
     * tip text and later calls do not.
     */
    private var progressStage = 0
    /**
     * Share of the ring given to the plan download; the remaining 20 points cover the action
     * resource download in downloadLottieRes.
     */
    private var maxProgress = 80

    /**
     * Bundle keys shared by onSaveInstanceState and restoreState.
     */
    private val downloadCompleteKey = "STATUS_HAS_DOWNLOAD_COMPLETE"
    private val changeDiffKey = "STATUS_HAS_CHANGE_DIFF"
    private val diffLevelKey = "STATUS_DIFF_LEVEL"

    /**
     * Intent extras are read lazily, once, on first use; missing int extras fall back to the given
     * defaults.
     */
    private val resolveTmpDiff by lazy { intent.getIntExtra(ARG_TMP_DIFF, 0) }
    private val resolveWorkoutType by lazy { intent.getIntExtra(ARG_WORKOUT_TYPE, 21) }
    private val resolveDay by lazy { intent.getIntExtra(ARG_DAY, 0) }
    /**
     * Null when the extra is absent.
     */
    private val resolveBackData by lazy { intent.getSerializableExtra(ARG_BACK_DATA) as ExerciseStat? }
    private val resolveFromType by lazy { intent.getIntExtra(ARG_FROM_TYPE, 0) }
    /**
     * Falls back to an empty list if the extra is missing or is not an ArrayList; an empty list
     * makes completeWorkout go back instead of opening the preview.
     */
    private val resolveListBefore by lazy {
        intent.getSerializableExtra(ARG_LIST_BEFORE) as? ArrayList<AdjustDiffPreview> ?: arrayListOf()
    }

    /**
     * Ring animators started by applyDiffChange, kept so onDestroy can cancel them.
     */
    private val runningAnimators = ArrayList<ValueAnimator>()
    /**
     * Each view property calls findViewById on every access instead of caching the view.
     */
    private val lottie_view get() = findViewById<LottieAnimationView>(R.id.lottie_view)
    private val round_progress get() = findViewById<GradientRoundProgressBar>(R.id.round_progress)
    private val line_top get() = findViewById<View>(R.id.line_top)
    private val iv_failed get() = findViewById<ImageView>(R.id.iv_failed)
    private val bg_btn get() = findViewById<View>(R.id.bg_btn)
    private val tv_progress get() = findViewById<TextView>(R.id.tv_progress)
    private val tv_tip get() = findViewById<TextView>(R.id.tv_tip)
    private val tv_gen_plan get() = findViewById<TextView>(R.id.tv_gen_plan)
    private val tv_title get() = findViewById<TextView>(R.id.tv_title)
    private val tv_btn get() = findViewById<TextView>(R.id.tv_btn)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for ResetEvent and ResultCode before the layout is set; onDestroy unregisters.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_adjust_diff_finish)
        initPage(savedInstanceState)
    }

    override fun onResume() {
        AdLoadingHelper.getInstance(this).onResume()
        // Deferred work runs here, plan refresh before preview, so navigation waits until the
        // activity is resumed.
        if (pendingPlanRefresh) {
            pendingPlanRefresh = false
            completeWorkout()
        }
        if (pendingPreview) {
            pendingPreview = false
            openPreviewPage()
        }
        super.onResume()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        AdLoadingHelper.getInstance(this).release()
        InterstitialAdManager.getInstance().releaseInterstitial(this)
        // Pauses the plan download started in startDownload.
        downloadTask?.pauseTask()
        // Cancels the ring animators and the Lottie animation so none keep running after
        // destruction.
        runningAnimators.forEach { it.cancel() }
        lottie_view.cancelAnimation()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only these three values are kept; downloadState, animationShown and the week count start
        // fresh after recreation, which is why initPage has a separate restored path.
        outState.putBoolean(downloadCompleteKey, downloadComplete)
        outState.putBoolean(changeDiffKey, diffChanged)
        outState.putInt(diffLevelKey, diffLevel)
    }

    override fun onPause() {
        AdLoadingHelper.getInstance(this).onPause()
        super.onPause()
    }

    override fun onBackPressed() {
        // Back is handled entirely here without calling super, and the branch depends on which
        // page opened this one.
        when (resolveFromType) {
            FROM_TYPE_PLAN -> {
                try {
                    // For a plan origin, the workout for this type and day is loaded through a
                    // callback and MainActivity is started from it; errors are only printed.
                    WorkoutUtils.loadCoverImage(
                        this,
                        resolveWorkoutType,
                        resolveDay,
                        object : WorkoutRepository.WorkoutCallback {
                            override fun onWorkoutLoaded(workoutData: WorkoutData) {
                                try {
                                    // Non-strength workout ids are mapped to custom ids before
                                    // they are handed to MainActivity.
                                    if (!ActionIdMapper.isStrengthAction(resolveWorkoutType)) {
                                        workoutData.id = ActionIdMapper.toCustomId(workoutData.id.toInt()).toLong()
                                    }
                                    // Navigation and finish happen only when return data was
                                    // passed in.
                                    resolveBackData?.let { stat ->
                                        MainActivity.startWithWorkout(
                                            this@AdjustDiffFinishActivity,
                                            stat.exercise,
                                            stat.sets,
                                            workoutData,
                                            stat.reps,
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
            }
            FROM_TYPE_EXERCISE_RESULT -> openResultPage()
            else -> finish()
        }
    }

    private fun initPage(savedInstanceState: Bundle?) {
        setLightStatusBarStyle(this)
        addStatusBarPadding(line_top)

        // Captured before completeWorkout can change the current difficulty, so the preview gets
        // the value from entry.
        startDiff = AdjustDiffUtil.getCurrDiff()

        // Preloaded here so that completeWorkout can show it later.
        InterstitialAdManager.getInstance().loadInterstitial(this, null)

        disableLottieSystemAnimations()

        restoreState(savedInstanceState)

        // Posted to the progress view's queue so the work runs on the UI thread after the current
        // pass.
        round_progress.post(object : Runnable {
            override fun run() {
                try {
                    // A fresh start runs the download and the week animation together; a restored
                    // start goes straight to the progress view.
                    if (savedInstanceState == null) {
                        startDownload()
                        startLottieAnimation()
                    } else {
                        showProgressView()
                        if (downloadComplete) {
                            // Setting the ring to 100 first makes applyDiffChange complete at
                            // once, without the ring animation.
                            round_progress.progress = 100
                            applyDiffChange(diffLevel)
                        } else {
                            startDownload()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    // Keeps Lottie animating even when system animations are turned off.
    private fun disableLottieSystemAnimations() {
        try {
            // Uses software rendering on API levels 21 to 23.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                lottie_view.setRenderMode(RenderMode.SOFTWARE)
            }

            // Reaches the view's private drawable field by reflection; if the field is missing or
            // not accessible, the error is only printed and Lottie keeps its own setting.
            val lottieDrawableField = lottie_view.javaClass.getDeclaredField("lottieDrawable")
            lottieDrawableField.setAccessible(true)
            val lottieDrawable = lottieDrawableField.get(lottie_view)
            try {
                val systemAnimationsEnabledField =
                    lottieDrawable.javaClass.getDeclaredField("systemAnimationsEnabled")
                systemAnimationsEnabledField.setAccessible(true)
                systemAnimationsEnabledField.set(lottieDrawable, true)
            } catch (illegalAccessException: IllegalAccessException) {
                illegalAccessException.printStackTrace()
            } catch (noSuchFieldException: NoSuchFieldException) {
                noSuchFieldException.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        // On a fresh start there is nothing to restore, so the fields keep their defaults.
        if (savedInstanceState == null) return
        downloadComplete = savedInstanceState.getBoolean(downloadCompleteKey, false)
        diffChanged = savedInstanceState.getBoolean(changeDiffKey, false)
        diffLevel = savedInstanceState.getInt(diffLevelKey, 0)
    }

    private fun startLottieAnimation() {
        updateWeekText()
        lottie_view.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            // Each loop advances one week; after the fourth week the progress view takes over.
            override fun onAnimationRepeat(animation: Animator) {
                try {
                    weekNumber++
                    if (weekNumber > 4) {
                        // Passing true resets the ring to 0, so a download that finished earlier
                        // still animates the ring up from 0.
                        handleDownloadState(true)
                    } else {
                        updateWeekText()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        lottie_view.playAnimation()
    }

    private fun updateWeekText() {
        // The week label is wrapped in a colored font tag and put into the plan sentence, then
        // parsed with Html.fromHtml so only the week is colored.
        val weekLabel = String.format(getString(R.string.week), weekNumber)
        val planHint = getString(R.string.regenerating_plan, "<font color='#004AFF'>$weekLabel</font>")
        TextAnimator.instance.setSpannedTextAnimated(tv_gen_plan, Html.fromHtml(planHint), true)
    }

    private fun startDownload() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Offline start is marked failed at once; the error shows now if the progress view is
            // up, otherwise when the week animation ends.
            downloadState = DownloadState.DOWNLOAD_FAILED
            // The ring keeps its current value; this call only switches the tip text to the
            // download message.
            updateProgress(round_progress.progress, STAGE_EXTRA)
            if (animationShown) showNetworkError()
            return
        }

        // Example: a current difficulty of 3 and an offset of 2 give 5 before clamping to the
        // allowed range.
        diffLevel = getTargetDiff().coerceIn(AdjustDiffUtil.MIN_DIFF, AdjustDiffUtil.MAX_DIFF)

        // The returned task is kept so onDestroy and showNetworkError can pause it.
        downloadTask =
            WorkoutHelper.getInstance().loadWorkoutRefreshed(this, ActionIdMapper.toStandardId(AdjustDiffUtil.getDiffPlanId(diffLevel)).toLong())
        downloadTask?.addListener(object : WorkoutHelper.ProgressCallback {
            override fun onProgress(progress: Int) {
                try {
                    AppLogger.log("--progress--$progress")
                    // Reports of 0 are skipped; the rest are scaled into the first maxProgress
                    // points, so 50 percent shows as 50 * 80 / 100 = 40.
                    if (progress != 0) {
                        updateProgress(progress * maxProgress / 100, STAGE_EXTRA)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onComplete() {
                try {
                    AppLogger.log("--onSuccess--")
                    // Completion alone is not enough: the plan must also be reported as available,
                    // or the state becomes failed.
                    if (WorkoutHelper.getInstance().isAvailable(this@AdjustDiffFinishActivity, ActionIdMapper.toStandardId(AdjustDiffUtil.getDiffPlanId(diffLevel)).toLong())) {
                        // Equals maxProgress, 80, which marks the end of the plan stage.
                        updateProgress(maxProgress * 100 / 100, STAGE_EXTRA)
                        downloadLottieRes()
                    } else {
                        downloadState = DownloadState.DOWNLOAD_FAILED
                        if (animationShown) showNetworkError()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: String) {
                try {
                    AppLogger.log("--onError--")
                    downloadState = DownloadState.DOWNLOAD_FAILED
                    if (animationShown) showNetworkError()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun updateProgress(progress: Int, type: Int) {
        round_progress.progress = progress
        tv_progress.text = "$progress%"
        val typeChanged = progressStage != type
        progressStage = type
        if (type == STAGE_EXTRA && typeChanged) {
            TextAnimator.instance.setStringTextAnimated(tv_tip, getString(R.string.downloading_new_plan), true)
        }
    }

    private fun downloadLottieRes() {
        launchInScope {
            // Reads the locally stored version of the plan, defaulting to 0, and loads its days to
            // collect the action id of every action in them.
            val actionId = ActionIdMapper.toStandardId(AdjustDiffUtil.getDiffPlanId(diffLevel)).toLong()
            val versions = WorkoutVersionStore.getLocalVersions(this@AdjustDiffFinishActivity)
            val version = versions[actionId] ?: 0
            val data = WorkoutVersionStore.loadWorkouts(this@AdjustDiffFinishActivity, actionId, version, true)
            val actionIds = ArrayList<Int>()
            data?.forEach { dayVo ->
                dayVo.actions.forEach { actionVo ->
                    actionIds.add(actionVo.actionId)
                }
            }
            // Action download progress fills the last 20 points: 50 percent gives 80 + 50 * 20 /
            // 100 = 90.
            val result = downloadActions(actionIds) {
                updateProgress(
                    maxProgress + (it * (100 - maxProgress)) / 100,
                    STAGE_EXTRA
                )
            }
            if (result.success) {
                try {
                    AppLogger.log("--lottie onSuccess--")
                    // Clears the shared cloud data cache after a successful download.
                    CloudDataManager.sharedInstance.clearCache()
                    downloadState = DownloadState.DOWNLOAD_COMPLETE
                    // If the progress view is not up yet, handleDownloadState applies the change
                    // later from the COMPLETE state.
                    if (animationShown) applyDiffChange(diffLevel)
                    downloadComplete = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    downloadState = DownloadState.DOWNLOAD_FAILED
                    if (animationShown) showNetworkError()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun applyDiffChange(diff: Int) {
        try {
            // Records the locally stored plan version for this difficulty, defaulting to 1, before
            // the ring finishes.
            val v = WorkoutVersionStore.getLocalVersions(this)[ActionIdMapper.toStandardId(AdjustDiffUtil.getDiffPlanId(diff)).toLong()] ?: 1
            DiffDataVersionUtil.setVersion(diff, v, false)
            val p = round_progress.progress
            // A ring already at 100, as on restore, skips the animation.
            if (p == 100) {
                completeAnimationFlow()
            } else {
                // Otherwise the ring runs linearly from its current value to 100 over 2000 ms
                // after an 800 ms delay, and completion fires on the update that reaches 100.
                val animator = ValueAnimator.ofInt(p, 100)
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        try {
                            updateProgress(
                                animation.animatedValue as Int,
                                STAGE_EXTRA
                            )
                            if (animation.animatedValue as Int == 100) {
                                completeAnimationFlow()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                animator.interpolator = LinearInterpolator()
                animator.duration = 2000
                animator.startDelay = 800
                animator.start()
                runningAnimators.add(animator)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showProgressView() {
        lottie_view.cancelAnimation()
        // The ring and percent text start transparent and fade in over 300 ms while the animation
        // and plan text fade out.
        round_progress.alpha = 0f
        tv_progress.alpha = 0f
        round_progress.visibility = View.VISIBLE
        tv_progress.visibility = View.VISIBLE
        tv_tip.visibility = View.VISIBLE
        round_progress.animate().alpha(1f).setDuration(300).start()
        tv_progress.animate().alpha(1f).setDuration(300).start()
        lottie_view.animate().alpha(0f).setDuration(300).start()
        tv_gen_plan.animate().alpha(0f).setDuration(300).start()
        // From here on, download callbacks drive the UI directly.
        animationShown = true
    }

    private fun getTargetDiff(): Int {
        return AdjustDiffUtil.getCurrDiff() + resolveTmpDiff
    }

    private fun completeAnimationFlow() {
        completeWorkout()
    }

    private fun showNetworkError() {
        // Stops the download, then waits 2000 ms before switching the screen to the error state.
        downloadTask?.pauseTask()
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                try {
                    // Skipped if the ring reached 100 in the meantime, so a finished flow is not
                    // covered by the error screen.
                    if (round_progress.progress == 100) return
                    round_progress.progress = 0
                    tv_progress.animate().alpha(0f).setDuration(300).start()
                    iv_failed.alpha = 0f
                    iv_failed.visibility = View.VISIBLE
                    iv_failed.animate().alpha(1f).setDuration(300).start()
                    val textAnimator = TextAnimator.instance
                    textAnimator.setStringTextAnimated(tv_title, getString(R.string.oops_network_error), true)
                    textAnimator.setStringTextAnimated(tv_tip, getString(R.string.download_failed), true)
                    textAnimator.setStringTextAnimated(tv_btn, getString(R.string.lib_rate_btn_close), true)
                    bg_btn.animate().alpha(1f).setDuration(300).start()
                    // The close button reuses the back routing.
                    bg_btn.setOnClickListener {
                        onBackPressed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 2000)
    }

    private fun handleDownloadState(resetProgress: Boolean) {
        showProgressView()
        when (downloadState) {
            DownloadState.DOWNLOAD_COMPLETE -> {
                // When true, the ring goes back to 0 so applyDiffChange animates the full range
                // from 0 to 100.
                if (resetProgress) {
                    round_progress.progress = 0
                    tv_progress.text = "0%"
                }
                applyDiffChange(diffLevel)
            }
            // A failure recorded before the progress view appeared is shown now.
            DownloadState.DOWNLOAD_FAILED -> showNetworkError()
            else -> {
            }
        }
    }

    private fun completeWorkout() {
        // The offset is applied to the stored difficulty only once: -2, -1, 1 and 2 map to the
        // four steps, and any other value changes nothing but still sets the flag.
        if (!diffChanged) {
            when (resolveTmpDiff) {
                -2 -> AdjustDiffUtil.muchEasier()
                -1 -> AdjustDiffUtil.littleEasier()
                1 -> AdjustDiffUtil.littleHarder()
                2 -> AdjustDiffUtil.muchHarder()
            }
            diffChanged = true
        }

        AdjustDiffUtil.onAdjustFinish(this, resolveWorkoutType, false)

        // With a before list, the interstitial is shown and the preview follows; without one, the
        // page leaves through the back routing.
        if (resolveListBefore.isNotEmpty()) {
            // The close listener opens the preview and then removes itself, so it does not fire
            // for later ads.
            InterstitialAdManager.getInstance().setListener(object : AbstractInterstitialAds.InterstitialCloseListener {
                override fun onAdClosed() {
                    try {
                        openPreviewPage()
                        InterstitialAdManager.getInstance().setListener(null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            InterstitialAdManager.getInstance().showInterstitial(this, object : InterstitialMediation.ShowCallback {
                override fun onResult(success: Boolean) {
                    try {
                        if (success) {
                            // After a shown ad the preview waits for onResume; previewOpened stops
                            // the close listener and onResume from both starting it.
                            SessionCache.getInstance(this@AdjustDiffFinishActivity).isRoundStarted = true
                            pendingPreview = true
                        } else {
                            // If the ad could not be shown, the preview opens at once.
                            openPreviewPage()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } else {
            onBackPressed()
        }

        // Logged on every completeWorkout call, whichever branch ran.
        AnalyticsHelper.logAdjUnlockClick(this, resolveWorkoutType)
    }

    private fun openPreviewPage() {
        if (previewOpened) return
        previewOpened = true
        // The preview gets startDiff, the difficulty from before the change, together with the
        // before list.
        AdjustDiffPreviewActivity.start(
            this,
            resolveListBefore,
            startDiff,
            resolveWorkoutType,
            resolveDay,
            resolveBackData,
            resolveFromType
        )
        finish()
    }

    private fun openResultPage() {
        // A remote config flag picks which result screen opens; both get the return data under the
        // same extra key.
        val intent = Intent(
            this,
            if (RemoteConfigHelper.isFlagX(this)) {
                ExerciseResultNewActivity::class.java
            } else {
                ExerciseResultActivity::class.java
            }
        )
        intent.putExtra(ExerciseResultActivity.EXTRA_BACK_DATA, resolveBackData)
        startActivity(intent)
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ResetEvent) {
        try {
            // A reset event finishes the flow only when purchases are enabled.
            if (PurchaseHelper.isPurchaseEnabled(this)) {
                completeWorkout()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ResultCode) {
        try {
            when (event.code) {
                // Code 2 defers a completeWorkout call to the next onResume; code 3 shows a toast.
                2 -> pendingPlanRefresh = true
                3 -> Toast.makeText(applicationContext, getString(R.string.drive_network_error), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The only progress stage used; updateProgress compares against it to decide when to
         * change the tip text.
         */
        private const val STAGE_EXTRA = 4

        private const val ARG_TMP_DIFF = "ARG_TMP_DIFF"
        private const val ARG_WORKOUT_TYPE = "ARG_WORKOUT_TYPE"
        private const val ARG_DAY = "ARG_DAY"
        private const val ARG_BACK_DATA = "ARG_BACK_DATA"
        private const val ARG_FROM_TYPE = "ARG_FROM_TYPE"
        private const val ARG_LIST_BEFORE = "arg_list_before"

        /**
         * Origins handled by onBackPressed; any other value just finishes.
         */
        private const val FROM_TYPE_PLAN = 1
        private const val FROM_TYPE_EXERCISE_RESULT = 3

        /**
         * Packs every input as an extra that the lazy properties read back; diff is the offset
         * added to the current difficulty.
         */
        fun start(
            context: Context,
            workoutType: Int,
            day: Int,
            diff: Int,
            listBefore: ArrayList<AdjustDiffPreview>,
            backData: ExerciseStat?,
            fromType: Int
        ) {
            Intent(context, AdjustDiffFinishActivity::class.java)
                .apply {
                    putExtra(ARG_TMP_DIFF, diff)
                    putExtra(ARG_WORKOUT_TYPE, workoutType)
                    putExtra(ARG_DAY, day)
                    putExtra(ARG_BACK_DATA, backData)
                    putExtra(ARG_LIST_BEFORE, listBefore)
                    putExtra(ARG_FROM_TYPE, fromType)
                }.let {
                    context.startActivity(it)
                }
        }
    }
}
