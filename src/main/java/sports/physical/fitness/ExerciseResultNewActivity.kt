/*
 * Runs the screen shown after a workout ends. On creation it reads the current workout type and
 * day, logs completion analytics, clears the session cache and asks for an interstitial ad. The
 * reminder dialog, and after it the celebration (rate dialog, spoken text, confetti), runs at once
 * when no ad is ready, or from the ad's close listener otherwise. The detail, weight and week
 * views are found through getViewCached and call back through onAction. The weight view also
 * follows the Google Fit state observed from FitManager.connectState, which closes the loading
 * dialog that refresh() opens. Back, Up and a successful onAction each reset "current_status" to 0
 * and move to LWHistoryActivity.
 */
package sports.physical.fitness

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.cylalor.explore.util.ExploreAnalytics
import com.cylalor.fit.GoogleFitManager
import com.cylalor.fit.GoogleFitManager.Companion as FitManager
import com.cylalor.workoutprocesslib.utils.TtsPlayer

import com.obrobex.firebase_analytics.ActionTracker
import com.obrobex.firebase_analytics.AnalyticsEvents

import nl.dionsegijn.konfetti.KonfettiView

import rate.dialog.core.RateDialog
import rate.dialog.core.callback.RateDialogListener

import sports.physical.fitness.ads.AbstractInterstitialAds
import sports.physical.fitness.ads.AbstractNativeAds
import sports.physical.fitness.ads.InterstitialAdManager2
import sports.physical.fitness.ads.NativeAdManager2
import sports.physical.fitness.ads.funny.AdCallback
import sports.physical.fitness.ads.funny.DefaultFunnyAd
import sports.physical.fitness.data.AdConfigReader
import sports.physical.fitness.data.BaseChallenge
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.data.SessionCache
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils
import sports.physical.fitness.model.ExerciseStat
import sports.physical.fitness.dialog.ReminderDialog
import sports.physical.fitness.reminder.ReminderManager
import sports.physical.fitness.sync.SyncDataMerger
import sports.physical.fitness.utils.ActionIdMapper
import sports.physical.fitness.utils.AnalyticsHelper
import sports.physical.fitness.utils.DisWorkoutCache
import sports.physical.fitness.utils.EventLogger2
import sports.physical.fitness.utils.FeedbackDialog
import sports.physical.fitness.utils.GoogleFitHelper
import sports.physical.fitness.utils.MiscUtils
import sports.physical.fitness.utils.PurchaseHelper
import sports.physical.fitness.utils.RemoteConfigHelper
import sports.physical.fitness.utils.SoundPlayer
import sports.physical.fitness.utils.StoreLauncher
import sports.physical.fitness.utils.WorkoutUtils
import sports.physical.fitness.view.ActionListener
import sports.physical.fitness.view.Refreshable
import sports.physical.fitness.view.ResultPageDetailView
import sports.physical.fitness.view.ResultPageWeekView
import sports.physical.fitness.view.ResultPageWeightView

class ExerciseResultNewActivity : ToolbarActivity(), ActionListener, Refreshable {
    private lateinit var subTitle: TextView
    /**
     * Cache for getViewCached, created on first use and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Non-null only while the funny ad is on screen; showAppWall, its onFinish callback and the
     * back key all read it to decide whether to show or dismiss.
     */
    private var interstitialAd: DefaultFunnyAd? = null
    private lateinit var funnyAdLayout: FrameLayout
    /**
     * True only when the interstitial was requested and reported ready in onCreate; then the
     * reminder dialog waits for the ad's close callback.
     */
    private var adReady = false
    /**
     * Guard that lets showReminderDialog run once, even though both onCreate and the ad close
     * listener call it.
     */
    private var reminderRequested = false
    /**
     * Loading dialog opened by refresh() and closed by dismissProgressDialog, including when the
     * Google Fit state arrives.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Read on first use and then fixed for the life of this activity, because it needs the
     * activity as context.
     */
    private val workoutId: Int by lazy {
        PrefsCache.getCurrentType(this)
    }
    /**
     * Day index for the current workout type; initSubTitle uses it to prefix the day text.
     */
    private val workoutLevel: Int by lazy {
        BaseChallenge.getCurrentDayIndex(this, PrefsCache.getCurrentType(this))
    }

    companion object {
        /**
         * Intent extra key for the ExerciseStat read in onCreate.
         */
        private var EXTRA_BACK_DATA = "back_data"
        /**
         * Created when the companion is first touched, so it posts to that thread's looper; used
         * for the delayed menu animation, the dialog chain and hiding the confetti.
         */
        private val mainHandler = Handler()

        val WINDOW_FLAGS = WindowFlagHelper()
    }

    /**
     * Sets or clears bits in the window's layout flags and writes the attributes back. For
     * example, flags 0b0110 with bits 0b0100 and on=false becomes 0b0010.
     */
    class WindowFlagHelper {
        fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
            val win = activity.getWindow()
            val winParams = win.getAttributes()
            if (on) {
                winParams.flags = winParams.flags or bits
            } else {
                winParams.flags = winParams.flags and bits.inv()
            }
            win.setAttributes(winParams)
        }
    }

    private fun loadNativeAd() {
        // Shows an ad that is already cached, if there is one; the ad card is made visible only
        // when this returns true.
        val hasCachedAd = NativeAdManager2.getInstance().showCachedAd(
            this@ExerciseResultNewActivity,
            getViewCached(R.id.native_ad_layout) as FrameLayout
        )

        if (hasCachedAd) {
            val adCard = getViewCached(R.id.card_ad) as androidx.cardview.widget.CardView
            adCard.setVisibility(View.VISIBLE)
        }

        // Shows the card and the ad again when a later load finishes; failures, such as a view
        // cast failing, are only printed.
        NativeAdManager2.getInstance()
            .setLoadListener(object : AbstractNativeAds.NativeLoadListener {
                override fun onAdLoaded() {
                    try {
                        (getViewCached(R.id.card_ad) as CardView).setVisibility(View.VISIBLE)

                        NativeAdManager2.getInstance().showCachedAd(
                            this@ExerciseResultNewActivity,
                            getViewCached(R.id.native_ad_layout) as FrameLayout
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_exercise_result_new
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 数据配置读取
        val recordStat = intent.getSerializableExtra(EXTRA_BACK_DATA) as ExerciseStat?
        ReminderManager.getInstance().setNotifyEnabled(this, true)
        // Container the funny ad is drawn into by showAppWall.
        funnyAdLayout = findViewById<View>(R.id.ly_funny_ad) as FrameLayout

        // 参数设置
        SessionCache.getInstance(this).isSoundOn = false

        // Same type and day index as the lazy fields, read again here for the analytics labels
        // below.
        val currentDay = BaseChallenge.getCurrentDayIndex(
            this,
            PrefsCache.getCurrentType(this)
        )
        val mainWorkoutType = PrefsCache.getCurrentType(this)

        // 广告
        if (!RemoteConfigHelper.skipResultAd(this)
            || !ActionIdMapper.isInSpecialList(mainWorkoutType)
        ) {
            // Reached unless skipResultAd is true and the type is also in the special list; if
            // either check fails, the ad is requested.
            InterstitialAdManager2.getInstance().showInterstitial(this, null)
            // Checked right after the request; if false, the reminder flow below starts now
            // instead of waiting for a close event.
            adReady =
                InterstitialAdManager2.getInstance().isAdReady(this)
        }
        if (!adReady) {
            showReminderDialog()
        }

        // Starts the reminder flow when the ad closes; reminderRequested keeps it from running
        // twice.
        InterstitialAdManager2.getInstance()
            .setListener(object : AbstractInterstitialAds.InterstitialCloseListener {
                override fun onAdClosed() {
                    showReminderDialog()
                }
            })

        // 埋点
        if (mainWorkoutType == 11
            || mainWorkoutType == 21
        ) {
            // Label built from tag, day and push-up level. For example, tag "T", day 3 and level 2
            // give "T_3_pushup=2"; other branches drop the day or the push-up part.
            if (WorkoutUtils.isSpecialType(mainWorkoutType)) {
                ActionTracker.trackExerciseComplete(
                    this, WorkoutUtils.getWorkoutTag(mainWorkoutType)
                            + "_" + currentDay + "_pushup=" +
                            WorkoutUtils.getPushUpLevel(this, mainWorkoutType)
                )
            } else {
                ActionTracker.trackExerciseComplete(
                    this, WorkoutUtils.getWorkoutTag(mainWorkoutType)
                            + "_pushup=" + WorkoutUtils.getPushUpLevel(this, mainWorkoutType)
                )
            }
        } else {
            if (WorkoutUtils.isSpecialType(mainWorkoutType)) {
                ActionTracker.trackExerciseComplete(
                    this, WorkoutUtils.getWorkoutTag(mainWorkoutType)
                            + "_" + currentDay
                )
            } else {
                ActionTracker.trackExerciseComplete(
                    this, WorkoutUtils.getWorkoutTag(mainWorkoutType)
                )
            }
        }

        // Extra event sent only for types that WorkoutUtils counts as history types.
        if (WorkoutUtils.isHistoryType(this, mainWorkoutType)) {
            ActionTracker.trackEvent(
                this,
                "class",
                WorkoutUtils.getWorkoutKey(mainWorkoutType) + "运动完成"
            )
        }

        // 数据清理清空
        SessionCache.clearCache(this)

        // Completion is also sent to the analytics helper, the explore tracker (with the standard
        // id) and the level-end tracker, which always gets 0 as its second argument.
        AnalyticsEvents.logExerciseComplete(
            this, AnalyticsHelper.getExerciseTypeName(this, mainWorkoutType)
        )
        ExploreAnalytics.trackWorkoutComplete(
            this, ActionIdMapper.toStandardId(mainWorkoutType).toLong()
        )
        ActionTracker.trackLevelEnd(
            this, 0, mainWorkoutType,
            currentDay
        )

        // Fills the week and BMI views; onResume calls this again every time the page returns.
        refreshData()

        setupStatusBar()

        // 子标题设置
        initSubTitle()

        (getViewCached(R.id.ly_detail) as ResultPageDetailView).setListener(this)

        (getViewCached(R.id.ly_weight) as ResultPageWeightView).setListener(this)

        // The week view is shown only for special types and is hidden with GONE otherwise.
        val weekView = getViewCached(R.id.ly_week) as ResultPageWeekView
        weekView.setVisibility(
            if (WorkoutUtils.isSpecialType(mainWorkoutType))
                View.VISIBLE
            else
                View.GONE
        )

        // Wires the native ad after the views exist, since it casts the cached ad card and layout.
        loadNativeAd()

        // GoogleFit初始化
        SyncDataMerger.init(this)
        // Must follow SyncDataMerger.init, because a connected state starts a data sync.
        connectGoogleFit()
    }

    /**
     * Observes the Google Fit connection state for this activity's lifecycle. Every emission
     * closes the loading dialog; a null value changes nothing else.
     */
    private fun connectGoogleFit() {
        FitManager.connectState.observe(
            this
        ) { integer ->
            dismissProgressDialog()
            if (integer != null) {
                // State 0 stores both Google Fit prefs as true, checks the weight view's switch
                // and syncs data.
                if (integer == 0) {
                    PrefsCache.setBooleanPref(
                        this@ExerciseResultNewActivity, "google_fit_authed", true
                    )
                    PrefsCache.setBooleanPref(
                        this@ExerciseResultNewActivity, "google_fit_option", true
                    )
                    updateWeightPage(true)
                    GoogleFitHelper.syncFitData(this@ExerciseResultNewActivity)
                } else if (integer == 1) {
                    // State 1 unchecks the switch and logs a failed bind without touching the
                    // prefs.
                    updateWeightPage(false)
                    EventLogger2.logSimpleEvent(
                        this@ExerciseResultNewActivity, "GoogleFit绑定", "失败"
                    )
                } else if (integer == 2) {
                    // State 2 stores both prefs as false, unchecks the switch and logs an unbind.
                    PrefsCache.setBooleanPref(
                        this@ExerciseResultNewActivity, "google_fit_authed", false
                    )
                    PrefsCache.setBooleanPref(
                        this@ExerciseResultNewActivity, "google_fit_option", false
                    )
                    updateWeightPage(false)
                    EventLogger2.logSimpleEvent(
                        this@ExerciseResultNewActivity, "GoogleFit解绑", "成功"
                    )
                } else if (integer == 3) {
                    // State 3 only checks the switch; any other value is ignored.
                    updateWeightPage(true)
                }
            }
        }
    }

    /**
     * Builds the subtitle from the workout id. Strength actions use the workout title, with the
     * day text and " · " in front for special types. Other ids use the name from DisWorkoutCache,
     * and the subtitle stays empty when no workout is found.
     */
    private fun initSubTitle() {
        subTitle = findViewById<View>(com.asthewind.yangqiworkout.R.id.tv_sub_title) as TextView
        var title = ""
        if (ActionIdMapper.isStrengthAction(workoutId)
        ) {
            run {
                title = WorkoutUtils.getWorkoutTitle(this@ExerciseResultNewActivity, workoutId)
                if (WorkoutUtils.isSpecialType(workoutId)) {
                    title = MiscUtils.getDayText(this@ExerciseResultNewActivity, workoutLevel) +
                            " · " + title
                }
            }
        } else {
            val workout =
                DisWorkoutCache.getInstance(this).getWorkout(workoutId)
            if (workout != null) title = workout.name
        }
        subTitle.setText(title)
    }

    /** Re-reads the week progress and the BMI shown on the page. */
    private fun refreshData() {
        (getViewCached(R.id.ly_week) as ResultPageWeekView).refresh()
        (getViewCached(R.id.ly_weight) as ResultPageWeightView).refreshBmi()
    }

    /**
     * Each access calls findViewById again; nothing is cached.
     */
    private val toolbarLayout get() = findViewById<View>(R.id.toolbar_layout)

    /**
     * Callback from the page views. It closes any earlier loading dialog first so dialogs don't
     * stack, then shows a new one that the Google Fit observer will close.
     */
    override fun refresh() {
        dismissProgressDialog()
        progressDialog = ProgressDialog.show(
            this, null, getString(R.string.loading)
        )
        progressDialog!!.setCancelable(true)
    }

    /**
     * Empty title with an Up arrow; Up goes to history in onOptionsItemSelected.
     */
    override fun setupToolbar() {
        supportActionBar!!.setTitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // When the menu is hidden by remote config, nothing is inflated, but true is still
        // returned.
        if (!RemoteConfigHelper.isResultMenuHidden(this)) {
            val inflater = getMenuInflater()
            inflater.inflate(R.menu.menu_result, menu)
            val appwall = menu.findItem(R.id.action_appwall)
            if (appwall != null) {
                // The animated app wall icon appears only for users without a subscription when
                // both app wall settings are on; in every other case the item is hidden.
                if (!PurchaseHelper.isSubscriptionEnabled(this)
                    && AdConfigReader.isAppWallEnabled(this)
                    && PrefsCache.isAppWallEnabled(this)
                ) {
                    val anim = appwall.getIcon() as AnimationDrawable
                    anim.setOneShot(false)
                    // The animation loops and starts 500 ms later through StartAnimationRunnable.
                    mainHandler.postDelayed(
                        StartAnimationRunnable(anim), 500
                    )
                } else {
                    appwall.setVisible(false)
                }
            }
        }
        return true
    }

    /**
     * Passes the Google Fit state on to the weight view's switch.
     */
    private fun updateWeightPage(isGfChecked: Boolean) {
        (getViewCached(R.id.ly_weight) as ResultPageWeightView)
            .setGoogleFitChecked(isGfChecked)
    }

    /**
     * From Lollipop on, content is drawn behind a transparent status bar. The toolbar is padded
     * down by the status bar height so it isn't covered.
     */
    private fun setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            val view: View = window.getDecorView()
            view.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // Clears the translucent flag, so the transparent color set next applies.
            WINDOW_FLAGS.setWindowFlag(
                this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false
            )
            window.setStatusBarColor(Color.TRANSPARENT)
            toolbarLayout.setPadding(
                0,
                DensityUtils.getStatusBarHeight(this), 0, 0
            )
        }
    }

    /**
     * Leaves full screen and creates the funny ad on first use, then shows it in funnyAdLayout and
     * logs the event.
     */
    private fun showAppWall() {
        MiscUtils.setFullScreen(
            this, false
        )
        if (interstitialAd == null) {
            interstitialAd = DefaultFunnyAd(
                this,
                object : AdCallback() {
                    // Runs when the ad ends: restores full screen, dismisses the ad and clears the
                    // field so the next tap creates a new one.
                    override fun onFinish() {
                        if (interstitialAd != null) {
                            MiscUtils.setFullScreen(
                                this@ExerciseResultNewActivity,
                                true
                            )
                            interstitialAd!!.dismiss(
                                this@ExerciseResultNewActivity
                            )
                            interstitialAd = null
                        }
                    }
                }
            )
        }
        interstitialAd!!.show(this, funnyAdLayout)
        EventLogger2.logEventWithValue(
            this, "ExerciseResultActivity",
            "点击mobvista", "显示趣味广告", null
        )
    }

    /**
     * Back dismisses an open funny ad first, the same way onFinish does; otherwise it goes to
     * history. Either way the key is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (interstitialAd != null) {
                MiscUtils.setFullScreen(
                    this, true
                )
                interstitialAd!!.dismiss(this)
                interstitialAd = null
                return true
            }
            goToHistory()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        // Passes the result to the weight view for Google Fit sign-in. Exceptions are only printed
        // so that super still runs.
        try {
            (getViewCached(R.id.ly_weight) as ResultPageWeightView)
                .syncGoogleFit(requestCode, resultCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == android.R.id.home) {
            goToHistory()
            return true
        } else if (id == R.id.action_appwall) {
            showAppWall()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resets "current_status" to 0, opens the history screen and finishes this one so it isn't
     * left on the back stack.
     */
    protected fun goToHistory() {
        PrefsCache.setIntPrefApply(this, "current_status", 0)
        startActivity(Intent(this, LWHistoryActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Called by the detail and weight views. It leaves only when saveWeightRecord returns true;
     * otherwise the user stays on the page.
     */
    override fun onAction() {
        if (!(getViewCached(R.id.ly_weight) as ResultPageWeightView)
                .saveWeightRecord()
        ) return
        PrefsCache.setIntPrefApply(this, "current_status", 0)
        startActivity(Intent(this, LWHistoryActivity::class.java))
        finish()
    }

    /**
     * Removes the view and interstitial listeners so the shared managers no longer call into this
     * finished activity; the native ads are cleared too.
     */
    override fun onDestroy() {
        super.onDestroy()
        (getViewCached(R.id.ly_detail) as ResultPageDetailView).setListener(null)
        (getViewCached(R.id.ly_weight) as ResultPageWeightView).setListener(null)
        NativeAdManager2.getInstance().clearAds(this)
        InterstitialAdManager2.getInstance().setListener(null)
    }

    /**
     * Runs at most once per activity. needReminderDialog is true unless the user set a reminder
     * manually or the dialog was already shown.
     */
    private fun showReminderDialog() {
        if (reminderRequested) {
            return
        }
        reminderRequested = true
        var needReminderDialog = true
        if (PrefsCache.getBooleanPref(this, "has_set_reminder_manually", false)) {
            needReminderDialog = false
        } else if (PrefsCache.getBooleanPref(this, "has_show_reminder_dialog", false)) {
            needReminderDialog = false
        }
        // Posted to the handler so it runs after the current call; the dialog's dismiss starts the
        // celebration.
        mainHandler.post(object : Runnable {
            override fun run() {
                ReminderDialog().notifyDismiss(this@ExerciseResultNewActivity,
                    object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            showCompletionCelebration()
                        }
                    })
            }
        })
        // When no reminder is needed, the celebration is also posted directly.
        if (!needReminderDialog) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    showCompletionCelebration()
                }
            })
        }
    }

    /**
     * Offers the rate dialog and speaks the done text. When remote config allows it, it also plays
     * the cheer sound and shows confetti; errors there are only printed.
     */
    private fun showCompletionCelebration() {
        showRateDialog()
        TtsPlayer.getInstance().speakText(
            this, getString(R.string.v_done), true
        )

        if (RemoteConfigHelper.isCelebrationEnabled(this)) {
            try {
                SoundPlayer.getInstance(this).play(
                    this, SoundPlayer.cheerSoundId
                )
                // Any version above Ice Cream Sandwich gets confetti over the root layout.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    val rl = findViewById<View>(R.id.ly_root) as RelativeLayout
                    val konfettiView = KonfettiView(this)
                    // Pieces start just above the top edge, spread from 50 px left of the screen
                    // to 50 px past its width. They are emitted for 2000 ms at 200 per second on
                    // screens wider than 720 px, and 100 otherwise, and each lives 1800 ms.
                    konfettiView
                        .build().addColors(
                            this.getResources().getColor(R.color.lt_yellow),
                            this.getResources().getColor(R.color.lt_orange),
                            this.getResources().getColor(R.color.lt_purple),
                            this.getResources().getColor(R.color.lt_pink)
                        ).setDirection(0.0, 359.0).setSpeed(4.0f, 9f)
                        .setFadeOutEnabled(true).setTimeToLive(
                            1800L
                        ).addShapes(
                            nl.dionsegijn.konfetti.models.Shape.RECT,
                            nl.dionsegijn.konfetti.models.Shape.CIRCLE
                        ).addSizes(
                            nl.dionsegijn.konfetti.models.Size(
                                12, 6f
                            )
                        ).setPosition(
                            -50f, this.getResources()
                                .getDisplayMetrics().widthPixels + 50f,
                            -50f, -50f
                        ).streamFor(
                            if (this.getResources()
                                    .getDisplayMetrics().widthPixels > 720)
                                200 else 100, 2000L
                        )
                    rl.addView(konfettiView)
                    // -1 is MATCH_PARENT, so the confetti fills the root layout; the params are
                    // set after addView, which creates them.
                    konfettiView.getLayoutParams().width = -1
                    konfettiView.getLayoutParams().height = -1
                    // Hidden after 3800 ms, which is the 2000 ms stream plus the 1800 ms life of
                    // the last pieces.
                    mainHandler.postDelayed(
                        HideKonfettiRunnable(konfettiView), 3800
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Offers the rate dialog once per stored flag and only when the ad config allows it.
     */
    private fun showRateDialog() {
        if (!AdConfigReader.shouldShowRate(this)) {
            return
        }
        if (PrefsCache.getBooleanPref(this, "has_show_workout_complete_rate_dialog", false)) {
            return
        }
        // The flag is saved before the count check, so a count of 10 or more also uses up this one
        // chance.
        PrefsCache.setBooleanPref(this, "has_show_workout_complete_rate_dialog", true)
        try {
            // A count of 10 or more means the user already closed, rated or gave feedback; every
            // handler below sets it to 10.
            if (PrefsCache.getIntValue(this, "rate_count", 0) >= 10) {
                return
            }
            RateDialog(
                this, false, false
            ).show(this, object : RateDialogListener {
                override fun onClose() {
                    PrefsCache.setIntPrefWithNotify(this@ExerciseResultNewActivity, "rate_count", 10)
                }

                override fun onFeedback() {
                    PrefsCache.setIntPrefWithNotify(this@ExerciseResultNewActivity, "rate_count", 10)
                    FeedbackDialog.showFeedbackDialog(this@ExerciseResultNewActivity)
                }

                override fun onStarChanged(star: Int) {
                }

                // Opens the store listing and then stops further rate prompts by setting the count
                // to 10.
                override fun onRateInStore() {
                    StoreLauncher.getInstance().openStore(
                        this@ExerciseResultNewActivity,
                        "https://play.google.com/store/apps/details?id=YOUR_APP_ID"
                    )
                    PrefsCache.setIntPrefWithNotify(this@ExerciseResultNewActivity, "rate_count", 10)
                }

                override fun onStarSelected(star: Int) {
                }

                // Forwards the dialog's events to the tracker, with action and label joined by an
                // underscore.
                override fun onEvent(
                    category: String, action: String, label: String
                ) {
                    ActionTracker.trackEvent(
                        this@ExerciseResultNewActivity,
                        category, "$action" + "_" + label
                    )
                }

                override fun onError(e: Throwable) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes and clears the dialog only while it is showing; errors from dismiss are printed.
     */
    fun dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing()) {
                    progressDialog!!.dismiss()
                    progressDialog = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the view for an id, looking it up once. A null result is stored too, so a later call
     * for that id searches again.
     */
    fun getViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
