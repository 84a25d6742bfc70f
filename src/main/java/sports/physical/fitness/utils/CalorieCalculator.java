/*
 * Estimates workout calories from the user's latest weight, birth year and gender, read from stats
 * and prefs. calculateTotalCalories walks every session of every stored workout on a new thread
 * and sums calculateActionCalories. That method turns each record's duration into a base estimate
 * through calculateBaseCalories, then rescales it for two workout kinds.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;

public class CalorieCalculator {

    /**
     * Receives the summed total rounded to one decimal; an empty or null history gives 0.0.
     */
    public interface CalorieCallback {
        void onResult(double totalCalories);
    }

    public static boolean isEnabled(Context context) {
        return true;
    }

    /**
     * Subtracts calendar years only, so someone born late in a year gains a full year every
     * January. An input of 0 gives 0.
     */
    private static int yearsSince(long birthTime) {
        if (birthTime != 0) {
            Calendar birthDate = Calendar.getInstance();
            birthDate.setTimeInMillis(birthTime);
            int birthYear = birthDate.get(Calendar.YEAR);
            Calendar nowDate = Calendar.getInstance();
            nowDate.setTimeInMillis(System.currentTimeMillis());
            int nowYear = nowDate.get(Calendar.YEAR);
            return nowYear - birthYear;
        }
        return 0;
    }

    public static void calculateTotalCalories(final Context context, final CalorieCallback callback) {
        // The work and the callback both run on this new thread, not the caller's, so UI updates
        // must be posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<WorkoutHistory> workoutHistories = WorkoutStore.getWorkouts(context, false);
                double totalCalories = 0;
                if (workoutHistories != null && workoutHistories.size() > 0) {
                    for (WorkoutHistory workoutHistory : workoutHistories) {
                        if (workoutHistory == null) {
                            continue;
                        }
                        ArrayList<WorkoutRecord> records = workoutHistory.getSessions();
                        if (records != null && records.size() > 0) {
                            for (WorkoutRecord record : records) {
                                totalCalories = totalCalories + calculateActionCalories(context, record);
                            }
                        }
                    }
                }
                double roundCal = new BigDecimal(totalCalories).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                if (callback != null) {
                    callback.onResult(roundCal);
                }
            }
        }).start();
    }

    public static double calculateBaseCalories(Context context, double duration, double weight, long temp) {
        // Weight comes from StatsDao here; a stored 0 falls back to 141.0.
        weight = StatsDao.getLatestWeight(context);
        long birthTime = PrefsCache.getLongPref(context, "user_birth_date", 0L);
        double baseCalories = 0;
        if (weight == 0) {
            weight = 141.0;
        }
        // 未设置生日时按 1990-01-01 计算
        int years = yearsSince(birthTime == 0 ? 631152000000L : birthTime);
        int gender = PrefsCache.getIntValue(context, "user_gender", 1);
        // Ages of 0 or less leave baseCalories at 0. Example for gender 1, age 30, weight 141,
        // duration 600: (6.051 − 26.841 + 125.738 − 55.097) × 10 / 4.184 ≈ 119.15; times 1.6 ≈
        // 190.64, rounded to 190.6.
        if (years > 0) {
            if (gender == 1) {
                baseCalories = ((0.2017 * years) - (0.19036 * weight) + ((220 - (0.69 * years)) * 0.6309) - 55.0969) * (duration / 60) / 4.184;
            } else {
                baseCalories = ((0.074 * years) - (0.19036 * weight) + ((220 - (0.69 * years)) * 0.44720) - 20.4022) * (duration / 60) / 4.184;
            }
        }
        double calorieRate = 1.6;
        double calBeforeRound = calorieRate * baseCalories;
        // A negative estimate, for example from a large weight term, is clamped to 0 before
        // rounding.
        if (calBeforeRound < 0) {
            calBeforeRound = 0;
        }
        return new BigDecimal(calBeforeRound).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
    }

    public static double calculateActionCalories(Context context, WorkoutRecord record) {
        if (record == null) {
            return 0;
        }
        double weight = StatsDao.getLatestWeight(context);
        long birthTime = PrefsCache.getLongPref(context, "user_birth_date", 0L);
        // Total duration is divided by 1000 here, and calculateBaseCalories divides it by 60
        // again.
        double duration = record.getTotalDuration() / 1000;
        double cal = calculateBaseCalories(context, duration, weight, birthTime);
        // Type 10031 replaces the time estimate with 100 × completed / total in int arithmetic, so
        // 2 of 3 exercises give 66, not 66.7.
        if (record.type == 10031) {
            if (record.exercises != null && record.ids != null) {
                int total = record.ids.size();
                int completed = record.exercises.size();
                cal = new BigDecimal(100 * completed / total).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
            }
        } else if (WorkoutUtils.isStretchWorkout(record.type)) {
            // Stretch workouts keep 1/300 of the estimate at three decimals, e.g. 190.6 becomes
            // 0.635.
            cal = new BigDecimal(cal / 300).setScale(3, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        }
        return cal;
    }
}
