/*
 * Fills the result-page header with numbers from today's stored workout. onHeaderInflated looks up
 * the workout saved for the current day and copies the first session's total duration and exercise
 * count into startTime and dayIndex. getDurationMillis and getWorkoutCount return those fields, so
 * they stay 0 until onHeaderInflated has found a session. getCalories reads the same first session
 * and can seed the "total_cal" preference. Title, rank text and reminder button labels change with
 * PrefsCache.isSpecialType. Most getters return 0 or an empty string when the fragment is not
 * added, because they need activity.
 */
package sports.physical.fitness.frag;

import android.view.View;

import com.zj.ui.resultpage.util.Tracker;

import java.util.ArrayList;

import sports.physical.fitness.R;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.DateFormatUtils;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.utils.CalorieCalculator;

public class ResultHeaderFragment extends com.zj.ui.resultpage.fragment.ResultHeaderFragment {
    protected long startTime = 0L;
    protected int dayIndex = 0;
    private WorkoutHistory dayPlan;

    public static ResultHeaderFragment newInstance() {
        return new ResultHeaderFragment();
    }

    @Override
    protected long getSeconds() {
        // Without this guard, activity could be unavailable for the preference read.
        if (!isAdded()) {
            return 0;
        } else {
            // Returns whatever long is stored under this key, or 0 when nothing is stored.
            return PrefsCache.getLongPref(activity, "user_birth_date", 0L);
        }
    }

    @Override
    protected double getCalories() {
        if (!isAdded()) {
            return 0;
        }

        // Stays 0 when there is no plan, no session list, an empty list or a null first record.
        double cals = 0;
        if (dayPlan != null) {
            ArrayList<WorkoutRecord> sessions = dayPlan.getSessions();
            if (sessions != null && sessions.size() > 0) {
                WorkoutRecord sessionRecord = sessions.get(0);
                if (sessionRecord != null) {
                    cals = CalorieCalculator.calculateActionCalories(activity, sessionRecord);
                    // Only a positive result may seed the preference, so a zero from the
                    // calculator never overwrites it.
                    if (Double.compare(cals, 0) > 0) {
                        // 历史总消耗尚未记录时，用本次消耗作为初始值
                        if (Float.compare(PrefsCache.getFloatPref(activity, "total_cal", 0), 0) <= 0) {
                            PrefsCache.setFloatPref(activity, "total_cal", (float) cals);
                        }
                    }
                }
            }
        }
        return cals;
    }

    @Override
    protected String getRankText() {
        if (!isAdded()) {
            return "";
        }

        // Rank text is the selected day number, and only for the special type. Otherwise the rank
        // slot is empty.
        if (PrefsCache.isSpecialType(activity)) {
            return String.valueOf(BaseChallenge.getSelectedDayNumber(activity, PrefsCache.getCurrentType(activity)));
        } else {
            return "";
        }
    }

    @Override
    protected float getWeight() {
        if (!isAdded()) {
            return 0;
        }
        return PrefsCache.getLastInputWeight(activity);
    }

    @Override
    protected String getTitleText() {
        if (!isAdded()) {
            return "";
        }

        if (PrefsCache.isSpecialType(activity)) {
            return BaseChallenge.getDayTitle(activity, BaseChallenge.getSelectedDayIndex(activity, PrefsCache.getCurrentType(activity))) + " " +
                    getString(R.string.complete);
        } else {
            return activity.getResources().getString(R.string.rp_tip_action_done);
        }

    }

    @Override
    protected int getWorkoutCount() {
        return dayIndex;
    }

    @Override
    protected long getDurationMillis() {
        return startTime;
    }

    @Override
    public void updateCalories(String pageName) {
        if (!isAdded()) {
            return;
        }


        // Hides the hint and shows the numeric calorie view in its place.
        calHintText.setVisibility(View.GONE);
        calText.setVisibility(View.VISIBLE);

        double calories = getCalories();
        // String.valueOf on a double always keeps a decimal part, so 35 calories shows as "35.0".
        calText.setText(String.valueOf(calories));

        tagCalText.getPaint().setUnderlineText(false);
        tagCalText.setText(activity.getString(R.string.rp_kcal));

        // Logs a refresh event tagged with the caller's page name.
        Tracker.logEvent(activity, "体检单", "卡路里刷新数", pageName);
    }

    @Override
    protected void onHeaderInflated() {
        super.onHeaderInflated();
        if (!isAdded()) {
            return;
        }

        // Truncated to the start of the day, so any time today maps to the same stored workout.
        long time = DateFormatUtils.truncateToDay(System.currentTimeMillis());

        // Kept in a field so that getCalories can reuse the same plan later.
        dayPlan = WorkoutStore.getWorkoutByDate(activity, time);
        if (dayPlan != null) {
            ArrayList<WorkoutRecord> sessions = dayPlan.getSessions();
            if (sessions != null && sessions.size() > 0) {
                WorkoutRecord sessionRecord = sessions.get(0);
                if (sessionRecord != null) {
                    startTime = sessionRecord.getTotalDuration();
                    dayIndex = sessionRecord.getExerciseCount();
                }
            }
        }
    }

    @Override
    protected void setupViews() {
        // The base setup runs first, so the reminder buttons exist before their labels are set
        // below.
        super.setupViews();
        if (!isAdded()) {
            return;
        }


        if (PrefsCache.isSpecialType(activity)) {
            reminderButton.setText(R.string.remind_time_setting);
            reminderVerButton.setText(R.string.remind_time_setting);
        } else {
            reminderButton.setText(R.string.rp_end_restart_1);
            reminderVerButton.setText(R.string.rp_end_restart_1);
        }

    }

    @Override
    protected String getPageName() {
        return "ResultHeaderFragment";
    }
}
