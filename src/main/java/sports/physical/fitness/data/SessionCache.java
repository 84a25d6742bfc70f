/*
 * Holds in-memory workout session state as public fields and keeps one shared instance in
 * BaseApp.appConfig, created on first request. The constructor parses three JSON strings cached in
 * preferences and passes them to the record classes, and clearCache blanks those strings.
 */
package sports.physical.fitness.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import sports.physical.fitness.BaseApp;
import sports.physical.fitness.model.PauseRecord;
import sports.physical.fitness.model.WorkoutRecord;
import sports.physical.fitness.model.WorkoutSession;
import com.cylalor.workouthelper.vo.WorkoutData;

public  class SessionCache {
  public WorkoutData workoutInfo;
  public int totalExercises, totalRounds;
  public HashMap<Integer, Boolean> exerciseStates = new HashMap<>();
  public int pauseCount = -1;
  public boolean isTimerRunning = true, isRestEnabled = true,
          isFinished = false, isSaved = false, isLoaded = false, isWarmUp = false,isExerciseSkipped;
  public int elapsedSeconds = 0, lastExerciseIndex = -1;
  public boolean isSoundOn;
  public boolean isMuted = false;
  public boolean isPaused;
  public boolean isVoiceOn;
  public boolean isCountdownActive = false;

  public int roundIndex;
  public int exerciseIndex;
  public boolean isReset;
  public boolean isCompleted;
  public boolean isRoundStarted;
  /** Home tab list position kept across tab switches, and its one-time card and refresh flags. */
  public int scrollOffset, scrollPosition;
  public boolean homeCardShown, needRefresh;

  public SessionCache(Context context) {
    new HashMap<>();
    new ArrayList<>();

    JSONObject objR = null;
    JSONObject objE = null;
    JSONObject objM = null;

    // The three strings are parsed in order inside one try, so if any fails, for example on an
    // empty cached string, which JSONObject rejects, the remaining objects stay null.
    try {
      String json = PrefsCache.getStringPref(context, "cache_round", "");
      objR = new JSONObject(json);

      json = PrefsCache.getStringPref(context, "cache_exercise", "");
      objE = new JSONObject(json);

      json = PrefsCache.getStringPref(context, "cache_pause", "");
      objM = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
    }

    new WorkoutRecord(objR);
    new WorkoutSession(objE);
    new PauseRecord(objM);
  }

  public static void clearCache(Context context) {
    // Writing empty strings rather than removing the keys means a later constructor call finds
    // text that fails to parse.
    PrefsCache.setStringPrefNotify(context, "cache_exercise", "");
    PrefsCache.setStringPrefNotify(context, "cache_pause", "");
    PrefsCache.setStringPrefNotify(context, "cache_round", "");
  }

  public static SessionCache getInstance(Context mContext) {
    // Only the first call builds an instance; later calls return the same object whatever context
    // they pass.
    if (BaseApp.appConfig == null) {
      BaseApp.appConfig = new SessionCache(mContext);
    }

    return BaseApp.appConfig;
  }
}
