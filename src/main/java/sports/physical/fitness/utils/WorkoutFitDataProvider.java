/*
 * Supplies Google Fit with one GoogleFitWorkout per non-null session of each non-null workout that
 * WorkoutStore returns, using AppConfig's application context for loading and for the calorie
 * count.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.cylalor.fit.GoogleFitWorkout;
import com.cylalor.fit.GoogleFitWorkoutsCallback;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutHistory;
import sports.physical.fitness.model.WorkoutRecord;

/**
 * 通知 Google Fit 同步需要导出的 Workout 列表
 */
public final class WorkoutFitDataProvider implements GoogleFitWorkoutsCallback {
  @Override
  public List<GoogleFitWorkout> getWorkouts() {
    Context context = AppConfig.getAppContext();
    List workouts = WorkoutStore.getWorkouts(context, true);
    List fitWorkouts = new ArrayList();

    for (Object o : workouts) {
      WorkoutHistory workout = (WorkoutHistory) o;
      if (workout != null) {
        Iterator sessions = workout.getSessions().iterator();

        while (sessions.hasNext()) {
          WorkoutRecord session = (WorkoutRecord) sessions.next();
          if (session != null) {
            long startAt = session.startTime;
            // End is start plus total duration, and the end also becomes the id, so two sessions
            // ending at the same time share an id.
            long endAt = session.getTotalDuration() + startAt;
            GoogleFitWorkout newWorkout = new GoogleFitWorkout();
            newWorkout.setId(endAt);
            newWorkout.setStartTime(startAt);
            newWorkout.setEndTime(endAt);

            final Context appContext = AppConfig.getAppContext();
            newWorkout.setCalories(session.computeCalories(appContext));
            // All exported sessions carry this same fixed name.
            newWorkout.setFitName("WorkoutHome working");

            fitWorkouts.add(newWorkout);
          }
        }
      }
    }

    return fitWorkouts;
  }

  @Override
  public boolean isSuccessful() {
    // Returns false on every call, independent of the workouts produced above.
    return false;
  }
}
