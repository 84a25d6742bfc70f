/*
 * Customizes the workout library's exercise screen by supplying its layout, a WorkoutVoiceCue
 * voice helper built on the shared workoutManager, and the progress texts, and it turns off the
 * count-in and automatic progress. The help and reset hooks run the base behavior first and then
 * log an analytics event with the current exercise type name and action index. The sound button
 * opens a coach-tip dialog, and the coach voice setting is read from a stored preference.
 */
package sports.physical.fitness.frag;

import android.os.Bundle;
import android.view.View;

import com.cylalor.workoutprocesslib.utils.SpeakerHelper;
import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AnalyticsHelper;
import sports.physical.fitness.utils.WorkoutVoiceCue;
import sports.physical.fitness.view.SoundDialog;

public class DoActionFragment extends com.cylalor.workoutprocesslib.ui.DoActionFragment{
    /**
     * The exit-pending flag is set right after the dialog is shown and cleared when the dialog is
     * dismissed, so it stays true for as long as the dialog is open.
     */
    private void showCoachTip() {//显示教练提示音设置dialog
        SoundDialog soundDialog = new SoundDialog(getActivity());
        soundDialog.setListener(new SoundDialog.SoundDialogListener(){
            @Override
            public void onDismiss() {
                setExitPending(false);
            }

            @Override
            public void onChanged() {
            }
        });
        soundDialog.show();
        setExitPending(true);
    }

    @Override
    protected SpeakerHelper createProgressHelper(){
        return new WorkoutVoiceCue(workoutManager);
    }

    @Override
    protected void sendHelpEvent() {
        super.sendHelpEvent();
        // The extra event is sent only while the fragment is attached and isMusicEnabled() returns
        // true; otherwise only the base help event runs.
        if (isAdded() && isMusicEnabled()) {
            int type = PrefsCache.getCurrentType(getActivity());
            AnalyticsEvents.logClickInfo(getActivity(), AnalyticsHelper.getExerciseTypeName(getActivity(), type),workoutManager.getIndex());
        }
    }

    @Override
    protected boolean isActivityVoiceEnabled() {
        // Defaults to true, so the coach voice stays on until the preference is stored as false.
        return PrefsCache.getBooleanPref(getActivity(), "enable_coach_tip", true);
    }

    @Override
    protected void onSoundClick() {
        ActionTracker.trackClick(getActivity(),"DoActionActivity-运动界面点击声音");
        showCoachTip();
    }

    @Override
    protected void sendResetEvent() {
        super.sendResetEvent();
        if (isAdded() && isMusicEnabled()) {
            int type = PrefsCache.getCurrentType(getActivity());
            AnalyticsEvents.logClickVideo(getActivity(), AnalyticsHelper.getExerciseTypeName(getActivity(), type),workoutManager.getIndex());
        }
    }

    @Override
    protected void updateTotalText() {
        // For an action with time 30, this shows /30 followed by a double quote when isTimeBased
        // is set, and plain /30 otherwise.
        progressTotalTv.setText("/"+workoutManager.getCurrentAction().time+(isTimeBased?"\"":""));    }

    @Override
    protected void updateRemainingText(int times) {
        // The remaining value is the action's time minus the times argument, so time 30 and times
        // 12 show 18. A times value larger than time gives a negative number.
        int timeLast = workoutManager.getCurrentAction().time-times;
        progressTv.setText(timeLast +"");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        actionNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHelpEvent();
            }
        });

    }

    @Override
    protected boolean hasCountIn() {
        return false;
    }

    @Override
    public boolean isAutoProgress() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_do_action;
    }

}
