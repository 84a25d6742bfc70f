/*
 * Drives the page shown after a workout round: it collects weight, height, gender, birth date and
 * mood, writes them to preferences and the workout stores, recalculates calories for the newest
 * sessions of today, and offers Google Fit linking. Overrides of WeightHeightFragment's hooks load
 * defaults, attach listeners and bind state. setupClickListeners creates the Google Fit manager
 * and a forever observer whose connect-state changes update the stored flags, the switch and the
 * loading dialog. The Next click runs saveWeightAndMood, and the next page opens either directly
 * when it returns true or from the Google Fit finish callback. When PrefsCache.isSpecialType
 * holds, a week progress strip of day markers, lines and a cup is built and inserted into the
 * result container.
 */
package sports.physical.fitness.frag;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.brinevo.pudding.PuddingToast;
import com.zj.ui.resultpage.fragment.WeightHeightFragment;
import com.zj.ui.resultpage.util.Tracker;
import com.cylalor.fit.GoogleFitManager;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import sports.physical.fitness.ExerciseResultActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.ads.AbstractNativeAds;
import sports.physical.fitness.ads.NativeAdManager2;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.reminder.ReminderManager;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.CalorieCalculator;
import sports.physical.fitness.utils.EmailUtils;
import sports.physical.fitness.utils.FinishCallback;
import sports.physical.fitness.utils.GoogleFitHelper;
import sports.physical.fitness.utils.ResultPageManager;
import sports.physical.fitness.utils.WorkoutUtils;

/**
 * Fields such as activity, modeIndex, weightValue, itemSwitch, feelLevelGroup and the layouts come
 * from WeightHeightFragment.
 */
public class ResultInputFragment extends WeightHeightFragment {
    public void requestWeight() {
        showInputDialog(0);
    }

    public void requestBirthAndGender() {
        showProfileDialog();
    }

    /**
     * Only one loading dialog is tracked; showLoadingDialog replaces it and dismissProgressDialog
     * clears the reference once a showing dialog is dismissed.
     */
    private ProgressDialog progressDialog;

    public static ResultInputFragment newInstance() {
        return new ResultInputFragment();
    }

    /**
     * Created in setupClickListeners; until then requestGoogleFitAuth, disconnectFitHelper and
     * onActivityResult skip it.
     */
    private GoogleFitManager fitHelper;

    /**
     * Kept so the forever observer can be removed again; observeForever is not tied to the view
     * lifecycle, so without removal it would outlive the view.
     */
    private Observer<Integer> connectStateObserver;

    private void registerGoogleFitCallback() {
        // Removes any earlier observer first, so a second call does not leave two observers that
        // each react to every state change.
        if (connectStateObserver != null) {
            GoogleFitManager.Companion.getConnectState().removeObserver(connectStateObserver);
        }
        connectStateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integerValue) {
                // A forever observer can fire after the fragment is detached, when the
                // activity-bound calls below would fail.
                if(!isAdded()){
                    return;
                }
                // Any state ends the loading dialog opened by connectGoogleFit or by the
                // disconnect click.
                dismissProgressDialog();
                // State 0 is a successful connect: the authorized flag and the user option are
                // both stored true, the switch is checked and fit data sync starts.
                if (integerValue == 0) {
                    PrefsCache.setBooleanPref(activity, "google_fit_authed", true);
                    PrefsCache.setBooleanPref(activity,"google_fit_option", true);
                    itemSwitch.setChecked(true);
                    GoogleFitHelper.syncFitData(getActivity());
                    showSuccessMessage(getString(R.string.connect_to_google_fit_successfully));
                } else if (integerValue == 2) {
                    PrefsCache.setBooleanPref(activity, "google_fit_authed", false);
                    PrefsCache.setBooleanPref(activity,"google_fit_option", false);
                    AnalyticsHelper.instance.trackEvent(activity,"GoogleFit解绑","成功");
                    itemSwitch.setChecked(false);
                    showSuccessMessage(getString(R.string.disconnect_to_google_fit_successfully));
                } else if (integerValue == 1) {
                    showErrorMessage(getString(R.string.connect_to_google_fit_failed));
                } else if (integerValue == 3) {
                    showErrorMessage(getString(R.string.disconnect_to_google_fit_failed));
                }
            }
        };
        GoogleFitManager.Companion.getConnectState().observeForever(connectStateObserver);
    }

    private void showErrorMessage(String message) {
        if(!isAdded()){
            return;
        }
        PuddingToast.INSTANCE.showAlert(getActivity(), message);
    }

    private void showSuccessMessage(String message) {
        if(!isAdded()){
            return;
        }
        PuddingToast.INSTANCE.showSuccess(getActivity(), message);
    }

    /**
     * The outcome of the silent disconnect is reported through the connect-state observer as state
     * 2 or 3.
     */
    private void disconnectFitHelper() {
        if(!isAdded()){
            return;
        }
        if (fitHelper != null) {
            fitHelper.silentDisconnect();
        }
    }

    /**
     * The reference is nulled only after a showing dialog is dismissed; any exception during
     * dismissal is printed and swallowed.
     */
    public void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the connect flow with this fragment as host, so the sign-in result comes back through
     * onActivityResult below.
     */
    public void requestGoogleFitAuth() {
        if(!isAdded()){
            return;
        }
        if (null != fitHelper) {
            fitHelper.connectFromFragment(this);
        }
    }

    @Override
    protected void initSubclassViews() {
    }

    @Override
    protected void initWeightDefaults() {
        if(!isAdded()){
            return;
        }
        Tracker.setTrackingId("UA-000000000-0");
        modeIndex = 1; // the round just finished
        // Defaults are read back from storage: the latest stored weight, the saved units and
        // height, gender defaulting to 1 and birth date to 0 when unset.
        weightValue = StatsDao.getLatestWeight(getActivity());
        unitIndex = PrefsCache.getWeightUnit(activity);
        heightValue = PrefsCache.getLastInputHeight(activity);
        heightUnit = PrefsCache.getHeightUnit(activity);
        recordType = PrefsCache.getIntValue(activity, "user_gender", 1);
        recordTime = PrefsCache.getLongPref(activity, "user_birth_date", 0L);
    }

    @Override
    protected String getPageName() {
        return "ResultFragment";
    }
    @Override
    protected String getEventPageName() {
        return "运动结果输入界面";
    }
    /**
     * Returns true only when the weight/height save succeeded and no Google Fit finish callback
     * will open the next page; false tells the caller not to navigate.
     */
    public boolean saveWeightAndMood() {
        if(!isAdded()){
            return false;
        }
        // The unit is stored before the weight is read, even when validation then fails.
        PrefsCache.setWeightUnit(activity, unitIndex);
        double w = getInputWeight();
        double h = getHeightValue();

        // A weight of 0 or less skips validation and the preference update but is still passed to
        // saveWeightHeight below. A positive weight must lie within 44.09 to 2200 (1000 * 2.2);
        // for example 30 is rejected with a toast and false, while 150 passes.
        if (Double.compare(w, 0) > 0) {
            if (Double.compare(w, 44.09) < 0 || Double.compare(w, 1000 * 2.2) > 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.rp_weight_invalid, Toast.LENGTH_SHORT).show();
                AnalyticsHelper.instance.trackEvent(activity, "体重输入", "失败-不合法");
                return false;
            }
        }

        if (Double.compare(w, 0) > 0) {
            // Success is logged only when the value differs from the stored one; weightValue is
            // then reloaded from the preference so later comparisons use the stored float.
            if (Double.compare(w, weightValue) != 0) {
                AnalyticsHelper.instance.trackEvent(activity, "体重输入", "成功");
            }
            // 保存到SharedPreference
            PrefsCache.setLastInputWeight(activity, (float) w);
            weightValue = PrefsCache.getLastInputWeight(activity);
        }

        // 保存到数据库
        WorkoutHistory todayHistory = WorkoutStore.getWorkoutByDate(activity, DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        // Reuses the date key of today's existing history, so weight and height attach to the same
        // day record; with no history yet the day-truncated current time is used.
        long today = System.currentTimeMillis();
        if (todayHistory != null) {
            today = todayHistory.getDate();
        } else {
            today = DateFormatUtils.truncateToDay(today);
        }
        boolean isSave = StatsDao.saveWeightHeight(activity, today, w, h);

        // getFeelLevelIndex gives -1 when no mood button is checked; that -1 is still passed to
        // applyMoodToToday below.
        int moodRadioId = feelLevelGroup.getCheckedRadioButtonId();
        int mood = getFeelLevelIndex(moodRadioId);
        if (mood != -1) {
            EventLogger2.logEventWithParams(activity, getEventPageName(), "心情输入", "选择心情" + mood);
            ActionTracker.trackClick(activity,getEventPageName() + "-心情输入-选择心情-"+ AnalyticsHelper.getExerciseTypeName(activity, PrefsCache.getCurrentType(activity))+"-"+BaseChallenge.getProgressPercent(activity,PrefsCache.getCurrentType(activity))+"-"+mood);
        } else {
            EventLogger2.logEventWithParams(activity, getEventPageName(), "心情输入", "没有选择心情");
            ActionTracker.trackClick(activity,getEventPageName() + "-心情输入-没有选择心情");
        }
        // The per-level mood event is logged only when today already has a history.
        if (todayHistory != null) {
            AnalyticsEvents.logFeelLevel(activity, AnalyticsHelper.getExerciseTypeName(getActivity(), todayHistory.getLevel()), mood + "");
        }
        applyMoodToToday(mood);

        // 更新卡路里

        // read again: the mood was just saved on today's rounds
        WorkoutHistory history = WorkoutStore.getWorkoutByDate(activity, DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        if (history != null && history.sessions.size() > 0) {
            // Calories are recalculated per record and the history is written only when some value
            // changed, so an unchanged day causes no save.
            boolean needSave = false;
            // Only the first modeIndex sessions, the newest (sessions sort newest first, as the
            // header shows them), are touched. For example, modeIndex 2 gives indices 0..1. A
            // modeIndex of 0, or one larger than the session count, leaves every record as it was.
            int tIndex = 0;
            int eIndex = modeIndex - 1;
            if ((eIndex < history.sessions.size()) && (eIndex - tIndex >= 0)) {
                for (int i = tIndex; i <= eIndex; i++) {
                    WorkoutRecord r = history.sessions.get(i);
                    double calories = CalorieCalculator.calculateActionCalories(activity, r);
                    if (Double.compare(r.calories, calories) != 0) {
                        r.calories = calories;
                        needSave = true;
                    }
                }
            }
            if (needSave) {
                WorkoutStore.saveWorkout(activity, history);
            }
        }

        // 保存Google Fit
        boolean gfOk = isSave && GoogleFitHelper.tryConnectGoogleFit(getActivity(), (float) w, new FinishCallback() {
            @Override
            public void onFinish() {
                openNextPage();
            }
        });
        // When isSave is false, tryConnectGoogleFit is never called because of the short-circuit.
        // When it returns true, its finish callback opens the next page, so false is returned to
        // keep onNextClicked from opening it too.
        if (gfOk) {
            return false;
        }
        return isSave;
    }

    /**
     * Writes the mood into the first modeIndex sessions of today, by the same index rule as the
     * calorie loop, and saves the whole history; with modeIndex 1 only sessions[0] changes.
     * Returns the save result, or false when detached or today has no sessions.
     */
    protected boolean applyMoodToToday(int mood) {
        if(!isAdded()){
            return false;
        }
        WorkoutHistory todayHistory = WorkoutStore.getWorkoutByDate(activity, DateFormatUtils.truncateToDay(System.currentTimeMillis()));
        if (todayHistory != null && todayHistory.sessions.size() >= 1) {
            int tIndex = 0;
            int eIndex = modeIndex - 1;
            if ((eIndex < todayHistory.sessions.size()) && (eIndex - tIndex >= 0)) {
                for (int i = tIndex; i <= eIndex; i++) {
                    WorkoutRecord r = todayHistory.sessions.get(i);
                    r.feelLevel = mood;
                }
            }
            //保存到数据库
            return WorkoutStore.saveWorkout(activity, todayHistory);
        }
        return false;
    }

    @Override
    protected void setupClickListeners() {
        // The superclass setup runs even when detached; only the subclass work after the guard is
        // skipped then.
        super.setupClickListeners();
        if(!isAdded()){
            return;
        }
        // The native ad is loaded only when ad removal does not apply; setupSubclassListeners
        // shows it once loaded.
        if (!com.obrobex.config.util.AdRemovalChecker.shouldClearAds(getActivity())){
            NativeAdManager2.getInstance().loadAd(getActivity());
        }

        if (PrefsCache.isSpecialType(activity)) {
            buildWeekProgress();
        }

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdded()){
                    return;
                }
                EventLogger2.logEventWithParams(activity, getEventPageName(), "点击反馈", "");
                ActionTracker.trackClick(activity,getEventPageName() + "-点击反馈");
                ResultPageManager.getInstance().logEvent(getEventPageName() + "-点击反馈");
                // Three analytics calls precede the feedback email, which is sent with an empty
                // extra argument.
                EmailUtils.sendFeedbackEmail(activity,"");
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isAdded()){
                    return;
                }
                onNextClicked();
            }
        });

        // The switch is not toggled in this handler: connecting or disconnecting shows the loading
        // dialog, and the observer sets the switch when the resulting state arrives.
        fitInfoLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if(!isAdded()){
                            return;
                        }
                        if (!itemSwitch.isChecked()) {
                            connectGoogleFit();
                            EventLogger2.logEventWithParams(activity, getEventPageName(), "点击绑定GOOGLE FIT", "开");
                            ActionTracker.trackClick(activity,getEventPageName() + "-点击绑定GOOGLE FIT-开");
                            ResultPageManager.getInstance().logEvent(getEventPageName() + "-点击绑定GOOGLE FIT-开");
                        } else {
                            EventLogger2.logEventWithParams(activity, getEventPageName(), "点击绑定GOOGLE FIT", "关");
                            ResultPageManager.getInstance().logEvent(getEventPageName() + "-点击绑定GOOGLE FIT-关");
                            ActionTracker.trackClick(activity,getEventPageName() + "-点击绑定GOOGLE FIT-关");
                            showLoadingDialog();
                            disconnectFitHelper();
                        }
                    }
                });
        // Created after the listeners, and the observer is registered right after, so connect
        // results from this manager reach the switch.
        fitHelper = new GoogleFitManager(getActivity());
        registerGoogleFitCallback();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                   Intent data) {
        // onActivityResult
        try {
            // Forwarded before super so the Google Fit manager sees its own request codes; a
            // failure there is printed and super still runs.
            if (fitHelper != null) {
                fitHelper.onActivityResult(requestCode, resultCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void bindSubclassState() {
        if (!isAdded()) {
            return;
        }
        // Without Google Play services the Fit row is hidden; otherwise the switch mirrors the
        // stored google_fit_option flag, which defaults to off.
        int isGMS = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (isGMS == ConnectionResult.SUCCESS) {
            fitInfoLayout.setVisibility(View.VISIBLE);
            if (!PrefsCache.getBooleanPref(activity, "google_fit_option", false)) {
                itemSwitch.setChecked(false);
            } else {
                itemSwitch.setChecked(true);
            }
        } else {
            fitInfoLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setupSubclassListeners() {
        if (!isAdded()) {
            return;
        }
        // Shows any ad cached now and again when a later load completes, then making the layout
        // visible; errors inside the callback are printed and ignored.
        NativeAdManager2.getInstance().showCachedAd(activity, nativeAdLayout);
        NativeAdManager2.getInstance().setLoadListener(new AbstractNativeAds.NativeLoadListener() {
            @Override
            public void onAdLoaded() {
                try {
                    if(!isAdded()){
                        return;
                    }
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    NativeAdManager2.getInstance().showCachedAd(activity, nativeAdLayout);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any previous dialog is dismissed first so the field never loses track of a showing one; the
     * new dialog can be cancelled with back.
     */
    protected void showLoadingDialog() {
        if(!isAdded()){
            return;
        }
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.loading));
        progressDialog.setCancelable(true);
    }
    /**
     * Adds one day marker: a check image for days up to currentLevel, the last finished index,
     * else a gray circle numbered dayPosition + 1 within the week. Both carry dayCount as tag; for
     * example dayCount 22 with currentLevel 22 gets the image.
     */
    private void addDayView(LinearLayout parent, int dayPosition, int dayCount, int currentLevel) {
        if(!isAdded()){
            return;
        }
        int size = activity.getResources().getDimensionPixelSize(R.dimen.result_day_background_size);

        if (dayCount <= currentLevel) {
            ImageView ivFinish = new ImageView(activity);
            ivFinish.setId(R.id.day_finished_image);
            ivFinish.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            ivFinish.setImageResource(R.drawable.ic_day_finished_green);
            ivFinish.setTag(dayCount);

            parent.addView(ivFinish);
        } else {
            TextView tvUnfinished = new TextView(activity);
            tvUnfinished.setId(R.id.day_unfinished_text);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);

            tvUnfinished.setLayoutParams(layoutParams);
            tvUnfinished.setText(String.valueOf(dayPosition + 1));
            tvUnfinished.setTag(dayCount);
            tvUnfinished.setTypeface(Typeface.SANS_SERIF);
            tvUnfinished.setGravity(Gravity.CENTER);
            tvUnfinished.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvUnfinished.setTextColor(activity.getResources().getColor(R.color.gray_C5C6CC));
            tvUnfinished.setBackgroundResource(R.drawable.oval_gray_stroke_ripple);

            parent.addView(tvUnfinished);
        }
    }

    /**
     * Adds a flexible line after a day; weekCount receives the last day index of the week. A line
     * is gray from the last finished day onward unless that last day is itself finished, when
     * every line is blue. For days 21..29 with level 22, the line after 21 is blue and those after
     * 22 onward are gray.
     */
    private void addProgressLine(LinearLayout parent, int dayCount, int currentLevel, int weekCount) {
        if(!isAdded()){
            return;
        }
        View view = new View(activity);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(0, activity.getResources().getDimensionPixelSize(R.dimen.result_progress_line_height));
        lps.weight = 1;

        lps.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lps);

        if (dayCount >= currentLevel && currentLevel != weekCount) {
            view.setBackgroundResource(R.color.gray_C5C6CC);
        } else {
            view.setBackgroundResource(R.color.main_blue);
        }

        parent.addView(view);
    }

    /**
     * The cup follows the last day and shows complete once the finished index reaches that day.
     */
    private void addCupIcon(LinearLayout parent, int dayCount, int currentLevel) {
        if(!isAdded()){
            return;
        }
        ImageView iv = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.result_cup_width), activity.getResources().getDimensionPixelSize(R.dimen.result_cup_height));
        layoutParams.gravity = Gravity.CENTER;

        iv.setLayoutParams(layoutParams);

        if (currentLevel >= dayCount) {
            iv.setImageResource(R.drawable.ic_challenge_complete);
        } else {
            iv.setImageResource(R.drawable.ic_challenge_uncomplete);
        }

        parent.addView(iv);
    }

    private boolean addAtEnd;

    /**
     * Splits the total days into four weeks of monthCount / 4 days and shows the week holding the
     * selected day, with dayIndex / weekLength as its number. getTotalDays() must be at least 4,
     * since monthDayCount is a divisor.
     */
    private void buildWeekProgress() {
        if(!isAdded()){
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.view_result_week_progress, null);

        LinearLayout linProgress = (LinearLayout) view.findViewById(R.id.layout_week_progress);

        int monthCount = BaseChallenge.getTotalDays();
        int monthDayCount = monthCount / 4;

        int currentLevel = BaseChallenge.getSelectedDayIndex(activity, PrefsCache.getCurrentType(activity));
        int currentWeek = currentLevel / monthDayCount;
        int firstDayInWeek = currentWeek * monthDayCount;
        int latestLevel = BaseChallenge.getPreviousDayIndex(activity, PrefsCache.getCurrentType(activity));

        // the last week also takes the days left over from the division
        if (currentWeek >= 3) {
            // Example with 30 days: weeks have 7 days and currentLevel 28 gives week 4, clamped to
            // 3; the last week grows to 9 days starting at index 21, so days 28 and 29 do not form
            // a fifth week.
            int remainder = monthCount % 4;
            if (remainder != 0) {
                currentWeek = 3;
                monthDayCount += remainder;
                firstDayInWeek = monthCount - monthDayCount;
            }
        }

        // Both offsets are relative to the week's first day; finishedDays is capped at the week
        // length, so latestLevel 22 in that week shows a bold blue 2 followed by /9.
        int currentDayInWeek = currentLevel - firstDayInWeek;
        int finishedDays = latestLevel - firstDayInWeek + 1;
        finishedDays = finishedDays >= monthDayCount ? monthDayCount : finishedDays;

        TextView currentDayInWeekText = (TextView) view.findViewById(R.id.current_day_in_week_text);
        currentDayInWeekText.setText(formatDayTitle(currentWeek, currentDayInWeek));

        TextView weekProgressText = (TextView) view.findViewById(R.id.week_progress_text);
        SpannableStringBuilder sb = new SpannableStringBuilder(String.valueOf(finishedDays));
        sb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_blue)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append("/");
        sb.append(String.valueOf(monthDayCount));
        weekProgressText.setText(sb);

        // Every day gets a marker and a line; the cup is added only after the last day.
        for (int i = 0; i < monthDayCount; i++) {
            int dayCount = firstDayInWeek + i;
            addDayView(linProgress, i, dayCount, latestLevel);
            addProgressLine(linProgress, dayCount, latestLevel, firstDayInWeek + monthDayCount - 1);
            if (i == monthDayCount - 1) {
                addCupIcon(linProgress, dayCount, latestLevel);
            }
        }

        // Index 0 puts the strip first in the result container, index 1 when addAtEnd is set; an
        // exception from addView is printed and the strip is dropped.
        try {
            if (addAtEnd) {
                resultContainer.addView(view, 1);
            } else {
                resultContainer.addView(view, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Week and day are zero-based and shown plus one; only the day part is upper-cased with the
     * configuration locale. Returns an empty string when detached.
     */
    private String formatDayTitle(int week, int day) {
        if(!isAdded()){
            return "";
        }
        return new StringBuilder(activity.getResources().getString(R.string.week, (week + 1))).append(" - ").append(activity.getResources().getString(R.string.dayx, String.valueOf(day + 1)).toUpperCase(activity.getResources().getConfiguration().locale)).toString();
    }


    /**
     * The new weight unit is persisted after the superclass has reacted to it.
     */
    @Override
    public void onUnitChanged(int newUnit) {
        super.onUnitChanged(newUnit);
        if(!isAdded()){
            return;
        }
        PrefsCache.setWeightUnit(activity, newUnit);
    }

    /**
     * Stores newUnit as the gender preference and newDob as the birth date before handing on to
     * the superclass.
     */
    @Override
    public void onSave(int newUnit, long newDob) {
        if(!isAdded()){
            return;
        }
        PrefsCache.setUserGender(activity, newUnit);
        PrefsCache.setUserBirthDate(activity, newDob);
        super.onSave(newUnit, newDob);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Reminders are initialized only while remind_time still yields the default passed here,
        // meaning none has been stored yet.
        String strRemindTime = PrefsCache.getStringPref(activity, "remind_time", "test");
        if (strRemindTime.equals("test")) {
            ReminderManager.initReminders(activity);
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * Only with Google Play services available does it show the loading dialog and request
     * authorization; Errors as well as Exceptions are caught and printed.
     */
    public void connectGoogleFit() {
        try {
            int isGMS = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
            if (isGMS == ConnectionResult.SUCCESS) {
                showLoadingDialog();
                requestGoogleFitAuth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Each mood change is written to today's sessions at once, not only when Next is pressed.
     */
    @Override
    public void onFeelLevelChanged(int feelLevel) {
        super.onFeelLevelChanged(feelLevel);
        if(!isAdded()){
            return;
        }
        applyMoodToToday(feelLevel);
    }

    /**
     * Stores each positive value in preferences, then writes both values to the stats store for
     * the day-truncated current date, without the range check of saveWeightAndMood and without
     * reusing an existing history's date.
     */
    @Override
    public void onWeightHeightChanged(double w, double h) {
        super.onWeightHeightChanged(w, h);
        if(!isAdded()){
            return;
        }
        if (Double.compare(w, 0) > 0) {
            PrefsCache.setLastInputWeight(activity, (float) w);
        }
        if (Double.compare(h, 0) > 0) {
            PrefsCache.setLastInputHeight(activity, (float) h);
        }
        // 保存到数据库
        long today = DateFormatUtils.truncateToDay(System.currentTimeMillis());

        StatsDao.saveWeightHeight(activity, today, w, h);
    }

    @Override
    public void onDestroyView() {
        // Removing the forever observer stops callbacks after the view is gone; nulling it lets
        // registerGoogleFitCallback start fresh.
        if (connectStateObserver != null) {
            GoogleFitManager.Companion.getConnectState().removeObserver(connectStateObserver);
            connectStateObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Navigates only on a true result; on false either validation failed, the save failed, or the
     * Google Fit callback will navigate.
     */
    public void onNextClicked() {
        if(!isAdded()){
            return;
        }
        EventLogger2.logEventWithParams(activity, getEventPageName(), "点击NEXT-卡片按钮", "");
        ActionTracker.trackClick(activity, getEventPageName() + "-点击NEXT-卡片按钮");
        ResultPageManager.getInstance().logEvent(getEventPageName() + "-点击NEXT-卡片按钮");
        if (saveWeightAndMood()) {
            openNextPage();
        }
    }

    /**
     * Only an ExerciseResultActivity host is told to finish to history; any other host is left as
     * it is.
     */
    public void openNextPage() {
        if(!isAdded()){
            return;
        }
        if (getActivity() instanceof ExerciseResultActivity) {
            ((ExerciseResultActivity) getActivity()).finishToHistory();
        }
    }
}
