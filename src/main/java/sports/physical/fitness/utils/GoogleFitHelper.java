/*
 * Connects an Activity to Google Fit through FitPermissionHelper and, once permission succeeds,
 * syncs data in the background. The latest stored body stat becomes a WeightInfo and is sent with
 * workouts to GoogleFitDataManager. A success toast is posted to the main thread when the sync
 * reports it has stopped. The shared INSTANCE has no fields, so all state travels through the
 * Activity and the callbacks.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.data.StatsDao;
import sports.physical.fitness.model.BodyMetric;
import com.google.android.fitness.FitPermissionHelper;
import com.google.android.fitness.FitPermissionResultListener;
import com.cylalor.fit.FitConnectCallback;
import com.cylalor.fit.GoogleFitDataManager;
import com.cylalor.fit.GoogleFitManager;
import com.cylalor.fit.WeightInfo;
import kotlin.jvm.internal.Intrinsics;

/**
 * Google Fit 数据和权限交互帮助类
 */
public final class GoogleFitHelper {
  public static final GoogleFitHelper INSTANCE = new GoogleFitHelper();

  private GoogleFitHelper() {
  }

  /**
   * Static bridge that lets the worker thread in syncFitData reach the private buildFitData
   * through the given instance.
   */
  public static final WeightInfo getFitData(GoogleFitHelper helper, Context context) {
    return helper.buildFitData(context);
  }

  /**
   * Passes a null callback, so the connect result is not reported to the caller.
   */
  public static final boolean tryConnectGoogleFit(Activity activity, float value) {
    return tryConnectGoogleFit(activity, value, null);
  }

  /**
   * Returns false without registering any callback when needsBodyInfoUpdate returns false.
   * Otherwise every callback path ends in onFinish. Only onSuccess also syncs, and only onConfirmed
   * signs out and clears both Google Fit preferences.
   */
  public static final boolean tryConnectGoogleFit(Activity activity, float value, FinishCallback callback) {
    FitPermissionHelper helper = FitPermissionHelper.INSTANCE;
    if (helper.needsBodyInfoUpdate(activity, value, true)) {
      helper.checkPermission(activity, new FitPermissionResultListener() {
        @Override
        public void onSuccess() {
          GoogleFitHelper.syncFitData(activity);
          FinishCallback listener = callback;
          if (listener != null) {
            listener.onFinish();
          }
        }

        @Override
        public void onCancel() {
          FinishCallback listener = callback;
          if (listener != null) {
            listener.onFinish();
          }
        }

        @Override
        public void onFailure() {
          FinishCallback listener = callback;
          if (listener != null) {
            listener.onFinish();
          }
        }

        @Override
        public void onConfirmed() {
          new GoogleFitManager(activity).silentDisconnect();
          PrefsCache.setBooleanPref(activity, "google_fit_authed", false);
          PrefsCache.setBooleanPref(activity, "google_fit_option", false);
          FinishCallback listener = callback;
          if (listener != null) {
            listener.onFinish();
          }
        }
      });
      // True only means the permission flow was started; the outcome arrives later through the
      // listener.
      return true;
    }
    return false;
  }

  private WeightInfo buildFitData(Context context) {
    BodyMetric stat = StatsDao.getLatestStat(context);

    // A null latest stat makes this check throw, and when called from syncFitData that happens on
    // the worker thread.
    Intrinsics.checkNotNullExpressionValue(stat, "userLastStatus");
    double lbWeight = stat.getWeight();
    // Unit code 1 divides by 2.2046226218488, so a stored 220.46 becomes about 100.0 before the
    // float cast.
    float weight = (float) UnitConverter.convertLbToKg(lbWeight, 1);

    WeightInfo weightInfo = new WeightInfo(0.0F, 0L);
    weightInfo.setWeight(weight);
    weightInfo.setTime(stat.getTimestamp());
    return weightInfo;
  }

  public static void syncFitData(Activity activity) {
    // A new, untracked thread per call keeps the stats read and the sync off the caller's thread;
    // the Activity stays referenced until the thread ends.
    new Thread(() -> {
        WeightInfo weightInfo = getFitData(INSTANCE, activity);
      GoogleFitDataManager.INSTANCE.syncWeightAndWorkouts(activity, weightInfo, (new FitConnectCallback() {

        @Override
        public void onStart() {
        }

        // onStop posts to the main looper so the Toast is made on the main thread whichever thread
        // calls onStop; any failure is printed, not rethrown.
        @Override
        public void onStop() {
          (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public final void run() {

              try {

                Toast.makeText(activity, activity.getString(R.string.sync_success), Toast.LENGTH_LONG).show();

              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
      }));
    }).start();
  }
}
