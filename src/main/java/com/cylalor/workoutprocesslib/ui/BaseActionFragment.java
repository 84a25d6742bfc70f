/*
 * Base class for the workout-step screens hosted by CommonDoActionActivity. It registers with the
 * default EventBus and takes the shared WorkoutSession from the host in initViews. It keeps
 * actionStatus in step with lifecycle and hidden-state changes, and those changes call startMusic
 * and releaseMusic. Both methods reach the WorkoutTimer singleton only when a subclass overrides
 * isMusicEnabled to return true. onActivityCreated runs initData before initViews, so subclasses
 * can prepare data before views are bound. The exit dialog holds the fragment in done status while
 * it is open, and posts FlagHolder events that the host activity handles.
 */
package com.cylalor.workoutprocesslib.ui;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;
import com.cylalor.workoutprocesslib.config.FlagHolder;
import com.cylalor.workoutprocesslib.config.IntValueHolder;
import com.cylalor.workoutprocesslib.utils.FirebaseLogger;
import com.cylalor.workoutprocesslib.utils.NotchUtils;
import com.cylalor.workoutprocesslib.utils.SpeakerHelper;
import com.cylalor.workoutprocesslib.utils.StatusBarHelper;
import com.cylalor.workoutprocesslib.utils.WorkoutTimer;
import com.cylalor.workoutprocesslib.view.ExerciseExitDialog;
import com.cylalor.workoutprocesslib.view.TimerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActionFragment extends Fragment {

    // Status values: 10 running, 11 stopped, 12 done
    protected final int doneStatus = 12;
    protected int actionStatus = 10;
    /**
     * Saved in onSaveInstanceState. The host activity adds doActionFragment.secondCounter to the
     * session as reps whenever an action ends.
     */
    protected int secondCounter;

    protected LinearLayout progressContainer;
    protected ProgressBar progressBar;
    
    /**
     * The same object the host activity holds. It stays null when the fragment is not attached to
     * a CommonDoActionActivity.
     */
    protected WorkoutSession workoutManager;

    protected SpeakerHelper soundHelper;

    public abstract String getFragmentTag();

    /**
     * With the default false, startMusic and releaseMusic return at once, so status changes never
     * touch WorkoutTimer.
     */
    protected boolean isMusicEnabled() {
      return false;
    }

    public void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs first so the view setup in initViews can rely on it.
        initData();
        initViews(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an object registers twice, so each register call is guarded;
        // onCreateView repeats it because onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onCreate");
    }

    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView unregisters, so a view made again registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so the timer stops while the fragment still exists.
        if (timerView != null) timerView.release();
        super.onDestroy();
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView; events sent while no view exists are not
        // delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // The fragment manager passes true when the fragment becomes hidden, so hiding releases
        // music and marks status 11, and showing restarts music and marks status 10.
        if (isVisibleToUser) {
            releaseMusic();
            if (actionStatus == doneStatus) return;
            actionStatus = 11;
        } else {
            if (actionStatus == doneStatus) return;
            startMusic();
            actionStatus = 10;
        }
    }

    protected void startMusic() {
      if (!isMusicEnabled()) {
        return;
      }
      WorkoutTimer.getInstance().startTimer();
    }

    protected void releaseMusic() {
      if (!isMusicEnabled()) {
        return;
      }
      WorkoutTimer.getInstance().stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onPause");
    }

    /**
     * Same checks as the activity's isWorkoutReady, plus isAdded, so callers can use the session's
     * current action and info without null checks.
     */
    protected boolean isWorkoutValid() {
        return isAdded() && workoutManager != null && workoutManager.actions != null
                && workoutManager.getCurrentAction() != null && workoutManager.getCurrentInfo() != null;
    }

    /**
     * Returns null when getView() returns null, so callers must check the result.
     */
    protected final View findViewByIdSafe(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden fragment stays paused on resume; onHiddenChanged restarts it when it is shown.
        if (isHidden()) return;
        if (actionStatus == doneStatus) return;
        // Restarts the timer view only if it is not running, so a resume with no stop in between
        // does not start it twice.
        if (timerView != null && !timerView.isRunning()) {
            timerView.start();
            timerView.setPaused(false);
        }
        // Status 11 comes from onStop or hiding; music restarts only in that case.
        if (actionStatus == 11) {
            startMusic();
            actionStatus = 10;
        }

        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The status and the second counter are stored under these keys so the fragment's progress
        // survives recreation.
        outState.putInt("state_action_status", actionStatus);
        outState.putInt("state_sec_counter", secondCounter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped for hidden or done fragments, so their status and music are left as they are.
        if (isHidden()) return;
        if (actionStatus == doneStatus) return;
        actionStatus = 11;
        if (timerView != null) {
            timerView.setPaused(true);
        }
        releaseMusic();

        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onStop");
    }

    public void initViews(Bundle savedInstanceState) {
        // instanceof is false for null, so a missing or foreign host leaves workoutManager
        // unchanged.
        if (getActivity() != null && getActivity() instanceof CommonDoActionActivity) {
            workoutManager = ((CommonDoActionActivity) getActivity()).workoutManager;
        }

        // Progress views start invisible, and setupProgressBars shows them once the bar is filled.
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }

        if (progressContainer != null) {
            progressContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Assigned only by subclasses. Every use is null-checked, so fragments without a timer view
     * work.
     */
    protected TimerView timerView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerEvent(IntValueHolder timerEvent) {
        // Timer ticks are only logged here; subclasses override to react.
        Log.d(getClass().getSimpleName(), "onTimerEvent: " + timerEvent.value);
    }

    protected boolean isActivityCountdownEnabled() {
        // Returns false when the fragment is detached or has another host.
        if (getActivity() != null && getActivity() instanceof CommonDoActionActivity) {
            return ((CommonDoActionActivity) getActivity()).isCountdownEnabled();
        } else {
            return false;
        }
    }

    protected boolean isActivityVoiceEnabled() {
        if (getActivity() != null && getActivity() instanceof CommonDoActionActivity) {
            return ((CommonDoActionActivity) getActivity()).isVoiceEnabled();
        } else {
            return false;
        }
    }

    protected boolean hasNotch() {
        if (!isAdded()) return false;
        // Checked against isAdded because getActivity() is null once detached.
        return NotchUtils.hasNotch(getActivity());
    }

    protected String processTitle(String title) {
        return title;
    }

    protected void applyTopPadding(ViewGroup contentView) {
        // The host activity makes the status bar transparent, so content is pushed down by the
        // status bar height. Only done on API levels above KITKAT.
        if (contentView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            contentView.setPadding(0, StatusBarHelper.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * True freezes the fragment in done status and releases music. False resumes music and running
     * status only while isAdded() and G0() both hold.
     */
    protected void setExitPending(boolean status) {
        // true: marks the action done and stops music, so lifecycle callbacks stop changing status
        // while the exit dialog is open.
        if (status) {
            actionStatus = doneStatus;
            releaseMusic();
        } else {
            // If the dialog closes while the fragment is hidden or detached, status stays at done
            // until another call changes it.
            if (isAdded() && isVisible()) {
                startMusic();
                actionStatus = 10;
            }
        }
    }

    protected void setupProgressBars(final ProgressBar progress, final LinearLayout progressContainer) {
        if (progress != null && progressContainer != null) {
            // Posted so it runs on the UI thread after the bar is attached. Any exception inside
            // is swallowed, and the bars then stay invisible.
            progress.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (getActivity() == null) return;
                        if (getContext() == null) return;
                        // Each action is worth 100 units. For example, 5 actions at index 2 give a
                        // max of 500 and a progress of 200, so the bar is 40% full.
                        int actionCount = workoutManager.actions.size();
                        progress.setMax(actionCount * 100);
                        progress.setProgress(workoutManager.getIndex() * 100);
                        progress.setSecondaryProgress(0);
                        // With 20 or more actions, segments would be too narrow, so a plain
                        // background color is used instead.
                        if (actionCount >= 20) {
                            progressContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(progress.getContext(), R.color.wp_top_progress_empty_color));
                        } else {
                            int widthPixels = getResources().getDisplayMetrics().widthPixels;
                            // One segment per action, the first one without a divider
                            for (int i = 0; i < actionCount; i++) {
                                View v = LayoutInflater.from(getActivity()).inflate(R.layout.wp_item_progress_bg, null);
                                // Zero width with weight 1 gives every segment an equal share of
                                // the container width.
                                LinearLayout.LayoutParams lopr = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                                lopr.weight = 1F;
                                v.setLayoutParams(lopr);
                                if (i == 0) {
                                    v.findViewById(R.id.td_divide_line).setVisibility(View.GONE);
                                }
                                progressContainer.addView(v);
                            }
                        }
                        progress.setVisibility(View.VISIBLE);
                        progressContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void showExitDialog() {
        try {
            // Freezes the action before the dialog appears, so the timer and music stay stopped
            // while the user decides.
            setExitPending(true);
            ExerciseExitDialog exitDialog = new ExerciseExitDialog();
            exitDialog.setListener(new ExerciseExitDialog.ExitDialogListener() {
                @Override
                public void onQuit() {
                    // The host's onQuitExerciseEvent calls finish for any FlagHolder, so quit and
                    // snooze both close the activity there.
                    EventBus.getDefault().post(new FlagHolder());
                }

                @Override
                public void onSnooze() {
                    EventBus.getDefault().post(new FlagHolder(true));
                }

                @Override
                public void dismiss() {
                    // Closing the dialog without a choice resumes music and running status,
                    // subject to the checks in setExitPending.
                    setExitPending(false);
                }
            });
            exitDialog.show(getFragmentManager(), "DialogExit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host's onBackPressed calls this for the current fragment instead of finishing, so by
     * default back does nothing while a fragment is shown.
     */
    public void onBackPressedHandled() {

    }
}
