/*
 * Runs a workout session. It builds the WorkoutSession through createWorkoutManager, then creates
 * or restores one fragment for each step kind: ready, do-action or challenge, rest, pause and
 * info. onSwitchFragEvent swaps these fragments in response to config events the fragments post on
 * EventBus. currentFragment tracks the shown fragment, and lastFragment tracks the one hidden
 * beneath the info screen; onSaveInstanceState stores both tags plus session progress so
 * restoreFragments can find them again. advanceAction and tryFinishAction move the session index
 * and add doActionFragment.secondCounter as reps, and onActionFinished is the hook after the last
 * action. TimedValue and FlagHolder events close the activity.
 */
package com.cylalor.workoutprocesslib.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zj.lib.tts.TtsManager;
import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.model.WorkoutSession;
import com.cylalor.workoutprocesslib.config.BaseConfig;
import com.cylalor.workoutprocesslib.config.CountConfig;
import com.cylalor.workoutprocesslib.config.FlagHolder;
import com.cylalor.workoutprocesslib.config.LockConfig;
import com.cylalor.workoutprocesslib.config.ModeConfig;
import com.cylalor.workoutprocesslib.config.PauseConfig;
import com.cylalor.workoutprocesslib.config.ProgressConfig;
import com.cylalor.workoutprocesslib.config.RestConfig;
import com.cylalor.workoutprocesslib.config.SkipConfig;
import com.cylalor.workoutprocesslib.config.SpeedConfig;
import com.cylalor.workoutprocesslib.config.TimedValue;
import com.cylalor.workoutprocesslib.config.ToggleConfig;
import com.cylalor.workoutprocesslib.utils.FirebaseLogger;
import com.cylalor.workoutprocesslib.utils.FragmentTransactionUtils;
import com.cylalor.workoutprocesslib.utils.StatusBarHelper;
import com.cylalor.workoutprocesslib.utils.WorkoutPreferences;
import com.cylalor.workoutprocesslib.utils.WorkoutTimer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CommonDoActionActivity extends AppCompatActivity {

    protected Toolbar toolbar;

    protected boolean isChallenge;
    /**
     * Incremented once for each action passed or finished; saved and restored as state_count.
     */
    protected int actionCount;

    /**
     * Public so fragments can read it in initViews.
     */
    public WorkoutSession workoutManager;

    /**
     * The info fragment is added on top of another fragment, not swapped in. lastFragment
     * remembers the covered fragment so ProgressConfig can show it again.
     */
    protected BaseActionFragment infoFragment;
    protected BaseActionFragment currentFragment;
    protected BaseActionFragment lastFragment;

    /**
     * With the default false, a RestConfig event opens the info screen instead of the pause
     * fragment.
     */
    public boolean isPauseAllowed() {
        return false;
    }

    public boolean hasActionBar() {
        return false;
    }

    private BaseActionFragment createActionFragment() {
        // isChallenge comes from the intent extra read in restoreFragments, so it must be set
        // before this is called.
        if (isChallenge) {
            return createChallengeFragment();
        }
        return createDoActionFragment();
    }

    protected abstract WorkoutSession createWorkoutManager();

    protected abstract void setControlsEnabled(boolean state);

    protected abstract boolean isVoiceEnabled();

    protected abstract boolean isCountdownEnabled();

    protected BaseActionFragment createChallengeFragment() {
        return new ChallengeFragment();
    }

    protected BaseActionFragment createDoActionFragment() {
        return new DoActionFragment();
    }

    protected RestFragment createRestFragment() {
        return new RestFragment();
    }

    protected PauseFragment createPauseFragment() {
        return new PauseFragment();
    }

    protected ActionInfoFragment createInfoFragment() {
        return new ActionInfoFragment();
    }

    protected ReadyFragment createReadyFragment() {
        return new ReadyFragment();
    }

    /**
     * On restore these are looked up by tag and can be null if that fragment was never added.
     */
    protected BaseActionFragment readyFragment;
    protected BaseActionFragment restFragment;
    protected BaseActionFragment doActionFragment;
    protected BaseActionFragment pauseFragment;

    protected void closeActivity(boolean resultOk) {
        finish();
    }

    /**
     * Gate for advanceAction and onSaveInstanceState, so both skip their work while the session or
     * its current action is missing.
     */
    protected boolean isWorkoutReady() {
        return workoutManager != null && workoutManager.actions != null && workoutManager.getCurrentAction() != null && workoutManager.getCurrentInfo() != null;
    }

    public void initToolbar() {
        // Without an action bar the toolbar stays null, so showToolbar, hideToolbar and
        // setToolbarTitle do nothing.
        if (hasActionBar()) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(String title) {
        try {
            if (toolbar != null) {
                getSupportActionBar().setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideSystemUi() {
        StatusBarHelper.setStatusBarDarkMode(true, this);
    }

    protected void showSystemUi() {
        StatusBarHelper.setStatusBarDarkMode(false, this);
    }

    protected void hideSystemUiForReady() {
        StatusBarHelper.setStatusBarDarkMode(true, this);
    }


    public int getLayoutResId() {
        return R.layout.wp_activity_lw_doaction;
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    protected void showSystemUiForRest() {
        StatusBarHelper.setStatusBarDarkMode(false, this);
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void onActionFinished() {

    }

    /**
     * Stores the finished action's seconds as reps, clears startTime, then steps the index. Going
     * back is clamped at 0: index 0 backward gives -1, which is reset to 0. Forward steps are not
     * bounded here, but every forward caller in onSwitchFragEvent runs tryFinishAction first,
     * which catches the last index.
     */
    public void advanceAction(boolean b, boolean forward) {
        if (!isWorkoutReady()) {
            return;
        }
        if (workoutManager.actions.size() == 0) {
            return;
        }
        workoutManager.addReps(doActionFragment.secondCounter);
        workoutManager.startTime = 0;
        actionCount++;
        if (forward) {
            workoutManager.setIndex(workoutManager.getIndex() + 1);
        } else {
            workoutManager.setIndex(workoutManager.getIndex() - 1);
            if (workoutManager.getIndex() < 0) {
                workoutManager.setIndex(0);
            }
        }
        // Controls are disabled before the session is reset and refreshed for the new index.
        setControlsEnabled(false);
        workoutManager.reset(this);
        workoutManager.refresh();
    }

    protected boolean tryFinishAction(boolean b) {
        // True only on the last index: with 8 actions that is index 7. It then records the final
        // reps and count, re-enables controls and calls onActionFinished instead of advancing.
        if (workoutManager.getIndex() == workoutManager.actions.size() - 1) {
            workoutManager.addReps(doActionFragment.secondCounter);
            actionCount++;
            setControlsEnabled(true);
            onActionFinished();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While a fragment is shown, back is delegated to it. The activity finishes directly only
        // when currentFragment is null.
        if (currentFragment != null) {
            currentFragment.onBackPressedHandled();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys adjust the music stream, which carries the workout audio.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        StatusBarHelper.setTransparentStatusBar(getWindow());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        try {
            // Clears every notification this app has posted when the workout screen opens. A
            // failure is only logged.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A subclass can return 0 to skip setContentView and set up its own content.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // The toolbar is set up before fragments are added, so titles set during restore reach it.
        initToolbar();
        restoreFragments(savedInstanceState);
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onCreate");
    }

    public void restoreFragments(Bundle savedInstanceState) {
        isChallenge = readChallengeExtra();
        // With a null session nothing is created or restored, and the screen stays empty.
        workoutManager = createWorkoutManager();
        if (workoutManager == null) return;
        if (savedInstanceState != null) {
            // Counts are added onto a freshly built session; a missing key reads as 0 and so adds
            // nothing.
            actionCount = savedInstanceState.getInt("state_count");
            int reps = savedInstanceState.getInt("state_exercise_time");
            workoutManager.addReps(reps);
            int seconds = savedInstanceState.getInt("state_rest_time");
            workoutManager.addSeconds(seconds);
            int index = savedInstanceState.getInt("state_curr_action_index");
            workoutManager.setIndex(index);
            // The index is set first so that updateState and reset work on the restored action.
            workoutManager.updateState();
            workoutManager.reset(this);
            String fragmentTag = savedInstanceState.getString("state_current_fragment_tag");
            String lastTag = savedInstanceState.getString("state_last_fragment_tag");
            // The fragment manager re-adds fragments after recreation itself, so the fields only
            // need to be re-linked by tag.
            currentFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (!TextUtils.isEmpty(lastTag)) {
                lastFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag(lastTag);
            }
            if (isChallenge) {
                doActionFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag("Challenge");
            } else {
                doActionFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag("DoAction");
            }
            restFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag("Rest");
            readyFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            pauseFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag("Pause");
            infoFragment = (BaseActionFragment) getSupportFragmentManager().findFragmentByTag("Info");
            // ProgressConfig removes the info fragment when it closes, so it may be absent and is
            // rebuilt on demand.
            if (infoFragment == null) {
                infoFragment = createInfoFragment();
            }
        } else {
            doActionFragment = createActionFragment();
            restFragment = createRestFragment();
            readyFragment = createReadyFragment();
            pauseFragment = createPauseFragment();
            infoFragment = createInfoFragment();
            // A normal run starts at the ready screen; a challenge goes straight to its action
            // fragment.
            currentFragment = readyFragment;
            if (isChallenge) {
                currentFragment = doActionFragment;
                hideSystemUi();
            } else {
                hideSystemUiForReady();
            }
            FragmentTransactionUtils.addFragment(getSupportFragmentManager(), currentFragment, currentFragment.getFragmentTag());
            // A fresh session resets the stored count of added rest time to 0.
            WorkoutPreferences.setAddRestTimeCount(this, 0);
        }
    }

    protected boolean readChallengeExtra() {
        if (getIntent() != null) {
            return getIntent().getBooleanExtra("is_challenge", false);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared timer and speech so neither keeps running after the screen closes.
        WorkoutTimer.getInstance().stop();
        EventBus.getDefault().unregister(this);
        TtsManager.getInstance().stop(this);
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onPause");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitChallengeEvent(TimedValue flag) {
        // The seconds value selects the outcome: 1 finishes the action through onActionFinished; 2
        // records reps and closes with a positive result; any other value closes with a negative
        // result.
        if (flag.seconds == 1) {
            workoutManager.addReps(doActionFragment.secondCounter);
            actionCount++;
            onActionFinished();
        } else if (flag.seconds == 2) {
            workoutManager.addReps(doActionFragment.secondCounter);
            closeActivity(true);
        } else {
            closeActivity(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitExerciseEvent(FlagHolder flagHolder) {
        // Any FlagHolder ends the activity, whatever flag it carries.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here are the ones restoreFragments reads back.
        outState.putInt("state_count", actionCount);
        if (currentFragment != null) {
            outState.putString("state_current_fragment_tag", currentFragment.getFragmentTag());
        }
        if (lastFragment != null) {
            outState.putString("state_last_fragment_tag", lastFragment.getFragmentTag());
        }
        // Progress is written only when the session has a current action, so restoreFragments
        // reads 0 for these keys otherwise.
        if (isWorkoutReady()) {
            outState.putInt("state_curr_action_index", workoutManager.getIndex());
            outState.putInt("state_exercise_time", workoutManager.getReps());
            outState.putInt("state_rest_time", workoutManager.getSeconds());
            outState.putDouble("state_total_calories", workoutManager.getCalories());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FirebaseLogger.getInstance().recordLog(getClass().getSimpleName() + " onStop");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragEvent(BaseConfig baseConfig) {
        // Each config subclass names a transition. The instanceof checks run in order and at most
        // one branch runs; an event that matches none is ignored.
        if (baseConfig instanceof PauseConfig) {
            // A new action fragment replaces the shown one, so the action starts with a fresh
            // counter.
            doActionFragment = createActionFragment();
            FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), currentFragment, doActionFragment, true);
            currentFragment = doActionFragment;
            setToolbarTitle(workoutManager.getCurrentInfo().name);
            hideSystemUi();
        } else if (baseConfig instanceof RestConfig) {
            if (isPauseAllowed()) {
                FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), currentFragment, pauseFragment, false);
                currentFragment = pauseFragment;
            } else {
                // Status 0 is the value LockConfig uses when it is not locked.
                Bundle bundle = new Bundle();
                bundle.putInt("info_watch_status", 0);
                infoFragment.setArguments(bundle);
                FragmentTransactionUtils.addFragment(getSupportFragmentManager(), infoFragment, infoFragment.getFragmentTag());
                lastFragment = currentFragment;
                FragmentTransactionUtils.hideFragment(getSupportFragmentManager(), lastFragment);
                currentFragment = infoFragment;
            }
            hideToolbar();
            showSystemUi();
        } else if (baseConfig instanceof ToggleConfig) {
            final ToggleConfig toggleConfig = (ToggleConfig) baseConfig;
            // When second is true and the last action is done, tryFinishAction ends the workout
            // and no rest follows. Otherwise advanceAction runs with second as the direction (true
            // moves forward, false moves back), and a new rest fragment is shown.
            if (!(toggleConfig.second && tryFinishAction(toggleConfig.first))) {
                advanceAction(toggleConfig.first, toggleConfig.second);
                restFragment = createRestFragment();
                FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), currentFragment, restFragment, true);
                currentFragment = restFragment;
                hideToolbar();
            }
            showSystemUiForRest();
        } else if (baseConfig instanceof SkipConfig) {
            // Skip and speed events do the same thing: show a new action fragment for the current
            // index, with the toolbar and its title.
            doActionFragment = createActionFragment();
            FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), currentFragment, doActionFragment, true);
            currentFragment = doActionFragment;
            showToolbar();
            setToolbarTitle(workoutManager.getCurrentInfo().name);
            hideSystemUi();
        } else if (baseConfig instanceof SpeedConfig) {
            doActionFragment = createActionFragment();
            FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), currentFragment, doActionFragment, true);
            currentFragment = doActionFragment;
            showToolbar();
            setToolbarTitle(workoutManager.getCurrentInfo().name);
            hideSystemUi();
        } else if (baseConfig instanceof CountConfig) {
            // Unless this was the last action, it moves forward, adds a new action fragment, then
            // switches straight to a ready fragment. The ready fragment is stored in restFragment,
            // and the new action fragment becomes doActionFragment for later reps.
            if (!tryFinishAction(false)) {
                advanceAction(false, true);
                doActionFragment = createActionFragment();
                FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), currentFragment, doActionFragment, true);
                restFragment = createReadyFragment();
                FragmentTransactionUtils.switchFragment(getSupportFragmentManager(), doActionFragment, restFragment, true);
                currentFragment = restFragment;
            }
            hideSystemUi();
        } else if (baseConfig instanceof ModeConfig && currentFragment instanceof DoActionFragment) {
            // Direction of the transition: 0 when moving on, 1 when going back
            int type = 0;
            int mode = ((ModeConfig) baseConfig).mode;
            if (mode == ModeConfig.MODE_TIMED) {
                // On the last action, tryFinishAction ends the workout and the shown fragment is
                // kept.
                if (tryFinishAction(false)) return;
                advanceAction(false, true);
            } else if (mode == ModeConfig.MODE_REPS) {
                advanceAction(false, false);
                type = 1;
            }
            // Any mode other than timed or reps leaves the index unchanged, but the action
            // fragment is still rebuilt with direction 0.
            BaseActionFragment fragment = createDoActionFragment();
            doActionFragment = fragment;
            FragmentTransactionUtils.switchFragmentWithDirection(getSupportFragmentManager(), currentFragment, fragment, true, type);
            currentFragment = fragment;
            showToolbar();
            setToolbarTitle(workoutManager.getCurrentInfo().name);
            hideSystemUi();
        } else if (baseConfig instanceof LockConfig) {
            // The locked flag sets the info screen's watch status: 1 when locked, 0 otherwise.
            if (((LockConfig) baseConfig).locked) {
                Bundle bundle = new Bundle();
                bundle.putInt("info_watch_status", 1);
                infoFragment.setArguments(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("info_watch_status", 0);
                infoFragment.setArguments(bundle);
            }
            FragmentTransactionUtils.addFragment(getSupportFragmentManager(), infoFragment, infoFragment.getFragmentTag());
            lastFragment = currentFragment;
            // The covered fragment is hidden, not removed, so ProgressConfig can show it again
            // with its state intact.
            FragmentTransactionUtils.hideFragment(getSupportFragmentManager(), lastFragment);
            currentFragment = infoFragment;
            hideToolbar();
            showSystemUi();
        } else if (baseConfig instanceof ProgressConfig) {
            // Leave the info screen and go back to the fragment shown before it
            FragmentTransactionUtils.removeFragment(getSupportFragmentManager(), infoFragment);
            // Removing the info fragment means the next info event adds it again; lastFragment
            // becomes current once more.
            FragmentTransactionUtils.showFragment(getSupportFragmentManager(), lastFragment);
            currentFragment = lastFragment;
            // Only the action and ready screens get their system UI back here; other fragments
            // keep what the info screen set.
            if (lastFragment == doActionFragment) {
                showToolbar();
                hideSystemUi();
            } else if (lastFragment == readyFragment) {
                hideSystemUiForReady();
            }
        }
    }
}
