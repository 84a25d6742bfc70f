/*
 * Runs a Google Fit sign-in and permission flow for one Activity and broadcasts the outcome as an
 * integer status through a static single-delivery LiveData. connect and connectFromFragment either
 * find the Fit permissions already granted and report status 0 at once, or ask for them with
 * request code 3; the host must pass that answer to onActivityResult. silentConnect and
 * silentDisconnect sign the Google account out. Each outcome passes through handleDisconnectStatus
 * or reportDisconnectResult, which update GoogleFitPrefs, show optional toasts and log tracking
 * events, before the status is posted. The status LiveData and the toast flag are static, so all
 * instances share them.
 */
package com.cylalor.fit;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.obrobex.firebase_analytics.ActionTracker;

public final class GoogleFitManager {

    /**
     * Host activity, used as the Context for account lookups, permission requests, prefs, toasts
     * and tracking for the manager's whole lifetime.
     */
    private final Activity activity;

    public GoogleFitManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static helpers reached through the Companion field; they read and write the outer class's
     * static connectState and showToast.
     */
    public static final class Companion {

        private Companion() {
        }

        /**
         * Observers registered here receive statuses 0 to 3 posted by any GoogleFitManager
         * instance, with each posted value reaching at most one observer, once.
         */
        public final LiveData<Integer> getConnectState() {
            return connectState;
        }

        /**
         * Builds a new FitnessOptions on each call: read and write access to height and weight,
         * and write-only access to calories expended. connect and connectFromFragment pass the
         * same set to both the check and the request, so the two agree.
         */
        public final FitnessOptions buildFitnessOptions() {
            FitnessOptions.Builder fitnessOptionsBuilder = FitnessOptions.builder();
            fitnessOptionsBuilder.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ);
            fitnessOptionsBuilder.addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE);
            fitnessOptionsBuilder.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ);
            fitnessOptionsBuilder.addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE);
            fitnessOptionsBuilder.addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE);
            return fitnessOptionsBuilder.build();
        }

        /**
         * Returns true only when the last signed-in account already holds every option in
         * mFitnessOptions; any exception is logged as a tracking event and yields false, which
         * makes the caller request permissions.
         */
        private boolean checkFitPermissions(Context context, FitnessOptions mFitnessOptions) {
            boolean result = false;
            try {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
                result = GoogleSignIn.hasPermissions(account, mFitnessOptions);
            } catch (Exception e) {
                e.printStackTrace();
                ActionTracker.trackEvent(
                        context,
                        "Google Fit", "同步-登录失败 520 " + e);
            }
            return result;
        }

        /**
         * Affects every manager instance because showToast is static; it gates only toasts, not
         * prefs or tracking.
         */
        public final void setShowToast(boolean show) {
            showToast = show;
        }
    }

    /**
     * Only requestCode 3, the code used by connect and connectFromFragment, is handled: RESULT_OK
     * maps to status 0, and any other resultCode, such as a cancel, maps to status 1. Other
     * request codes are ignored, so the host may forward all results here.
     */
    public final void onActivityResult(int requestCode, int resultCode) {
        switch (requestCode) {
            case 3:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        notifyStatus(0);
                    } else {
                        notifyStatus(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Logs a tracking event, then checks permissions against the activity. When they are missing
     * it opens the Google permission screen, and the outcome arrives later through
     * onActivityResult; otherwise it reports status 0 synchronously.
     */
    public final void connect() {
        ActionTracker.trackEvent(
                activity,
                "Google Fit", "开始登陆");
        FitnessOptions mFitnessOptions = Companion.buildFitnessOptions();
        if (!Companion.checkFitPermissions(activity, mFitnessOptions)) {
            // request code 3 is handled in onActivityResult
            GoogleSignIn.requestPermissions(
                    activity,
                    3,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    mFitnessOptions);
        } else {
            // Permissions are already granted, so no screen is shown and success is reported here,
            // including the prefs update and the trySyncWorkouts call in handleDisconnectStatus.
            notifyStatus(0);
        }
    }

    /**
     * Same flow as connect, but the request is issued through the fragment, so the result reaches
     * that fragment's onActivityResult, which has to forward it here. Account lookup, the check
     * and tracking still use the activity.
     */
    public final void connectFromFragment(Fragment fragment) {
        ActionTracker.trackEvent(
                activity,
                "Google Fit", "开始登陆");
        FitnessOptions mFitnessOptions = Companion.buildFitnessOptions();
        if (!Companion.checkFitPermissions(activity, mFitnessOptions)) {
            // request code 3 is handled in onActivityResult
            GoogleSignIn.requestPermissions(
                    fragment,
                    3,
                    GoogleSignIn.getLastSignedInAccount(activity),
                    mFitnessOptions);
        } else {
            notifyStatus(0);
        }
    }

    /**
     * Reports status 2 at once when no account is signed in. Otherwise it signs out through a
     * client built from default GoogleSignInOptions and reports 2 or 3 from the task listeners,
     * which run later. Only exceptions thrown while starting the sign-out are caught here; they
     * are logged as a tracking event and no status is posted for them.
     */
    public final void silentConnect() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
                notifyStatus(2);
            } else {
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder().build());
                mGoogleSignInClient.signOut()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public final void onSuccess(Void result) {
                                GoogleFitManager.this.notifyStatus(2);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public final void onFailure(Exception e) {
                                GoogleFitManager.this.notifyStatus(3);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActionTracker.trackEvent(activity,
                    "Google Fit",
                    "同步-断开失败 501 " + e);
        }
    }

    /**
     * Same sign-out sequence as silentConnect, but it goes through reportDisconnectResult, which
     * shows no toasts, and then posts the status itself.
     */
    public final void silentDisconnect() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(activity) == null) {
                // Prefs are cleared before the status is posted, so an observer reading
                // GoogleFitPrefs already sees the signed-out flags.
                reportDisconnectResult(2);
                connectState.postValue(2);
            } else {
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder().build());
                mGoogleSignInClient.signOut()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public final void onSuccess(Void result) {
                                GoogleFitManager.this.reportDisconnectResult(2);
                                connectState.postValue(2);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public final void onFailure(Exception e) {
                                GoogleFitManager.this.reportDisconnectResult(3);
                                connectState.postValue(3);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActionTracker.trackEvent(activity,
                    "Google Fit",
                    "同步-断开失败 501 " + e);
        }
    }

    /**
     * Runs the side effects first and posts afterward, so observers find prefs already written.
     * postValue hands the value to setValue on the main thread, so it may be called from any
     * thread; if several values are posted before that runs, only the last is delivered.
     */
    private void notifyStatus(int status) {
        handleDisconnectStatus(status);
        connectState.postValue(status);
    }

    /**
     * Quiet counterpart used by silentDisconnect. Status 2 clears the authed and option flags and
     * logs success, status 3 only logs, and other values do nothing. Each branch swallows its own
     * exception, so a failing pref or tracking call cannot stop the status post that follows.
     */
    private void reportDisconnectResult(int status) {
        switch (status) {
            case 2:
                try {
                    GoogleFitPrefs.setAuthed(activity, false);
                    GoogleFitPrefs.setOptionEnabled(activity, false);
                    ActionTracker.trackEvent(activity,
                            "Google Fit",
                            "静默断开成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    ActionTracker.trackEvent(activity,
                            "Google Fit",
                            "静默断开失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Applies the side effects for a status. 0 sets both prefs flags, may show a toast, calls
     * trySyncWorkouts and logs; 1 may show a toast and logs; 2 clears both flags, may show a toast
     * and logs; 3 logs and may show a toast. Toasts appear only while showToast is true, and other
     * values do nothing. Each case catches its own exceptions, so a failure inside a case does not
     * stop notifyStatus from posting.
     */
    public final void handleDisconnectStatus(int status) {
        switch (status) {
            case 0:
                try {
                    GoogleFitPrefs.setAuthed(activity, true);
                    GoogleFitPrefs.setOptionEnabled(activity, true);
                    if (showToast) {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.connect_to_google_fit_successfully),
                                Toast.LENGTH_SHORT).show();
                    }
                    // Passes null as the second argument, so nothing in this class observes what
                    // this call produces.
                    GoogleFitDataManager.INSTANCE.trySyncWorkouts(activity, null);
                    ActionTracker.trackEvent(activity,
                            "Google Fit",
                            "登陆成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (showToast) {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.connect_to_google_fit_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    ActionTracker.trackEvent(activity,
                            "Google Fit",
                            "登陆失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    GoogleFitPrefs.setAuthed(activity, false);
                    GoogleFitPrefs.setOptionEnabled(activity, false);
                    if (showToast) {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.disconnect_to_google_fit_successfully),
                                Toast.LENGTH_SHORT).show();
                    }
                    ActionTracker.trackEvent(activity,
                            "Google Fit",
                            "断开成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    ActionTracker.trackEvent(activity,
                            "Google Fit",
                            "断开失败");
                    if (showToast) {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.disconnect_to_google_fit_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shared instance through which callers reach the static helpers, for example
     * GoogleFitManager.Companion.buildFitnessOptions().
     */
    public static final Companion Companion = new Companion();

    /**
     * Shared by all instances; it holds the last status and delivers each posted value to one
     * observer, once.
     */
    private static final SingleLiveEvent<Integer> connectState = new SingleLiveEvent<Integer>();

    /**
     * Starts true; it is written only by Companion.setShowToast and read only by
     * handleDisconnectStatus.
     */
    private static boolean showToast = true;
}
