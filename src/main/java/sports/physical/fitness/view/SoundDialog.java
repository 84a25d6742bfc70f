/*
 * Sound settings dialog with four switches: mute everything, voice, coach tips and sound effects.
 * The constructor reads each switch's starting state from the TTS manager, the preference cache
 * and app settings, then attaches listeners. onClick only records analytics events with the new
 * state. onCheckedChanged writes each change to storage and keeps the switches consistent, guided
 * by the shared ignoreEvent flag. The optional listener gets onChanged after every checked change,
 * including ones cascaded from another switch, and onDismiss whenever the dialog closes.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.zj.lib.tts.TtsManager;
import com.cylalor.workoutprocesslib.utils.NotchUtils;
import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.R;
import sports.physical.fitness.data.AppSettings;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.ThemedAlertBuilder;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.SoundPlayer;

public class SoundDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private androidx.appcompat.app.AlertDialog dialog;
    private SwitchCompat switchAllSound, switchVoice, switchCoachTip, switchSoundEffects;
    /**
     * True unless a voice, coach or sound-effects switch is itself clearing mute-all; while false,
     * the mute-all branch still updates muting but skips saving or restoring the other switches.
     */
    private boolean ignoreEvent = true;
    private SoundDialogListener listener;

    public SoundDialog(Context context) {
        this.context = context;
        androidx.appcompat.app.AlertDialog.Builder builder = new ThemedAlertBuilder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.layout_dialog_sound, null);
        switchAllSound = (SwitchCompat) v.findViewById(R.id.switch_sound);
        switchVoice = (SwitchCompat) v.findViewById(R.id.switch_voice);
        switchCoachTip = (SwitchCompat) v.findViewById(R.id.switch_coach_tips);
        switchSoundEffects = (SwitchCompat) v.findViewById(R.id.switch_sound_effect);
        LinearLayout coachTipLayout = (LinearLayout) v.findViewById(R.id.ly_coach_tip);
        // The row is hidden, but its switch is still read, written and cascaded like the others.
        if (!isCoachTipSupported(context)) {
            coachTipLayout.setVisibility(View.GONE);
        }
        boolean isAllSoundMuted = TtsManager.isAllSoundMuted(context);
        boolean isSpeakerMuted = TtsManager.getInstance().isSpeakerMuted(context.getApplicationContext());
        boolean enableCoachTip = PrefsCache.getBooleanPref(context, "enable_coach_tip", true);
        boolean soundEffects = AppSettings.INSTANCE.getSoundEffects();
        // Mute-all is checked when muted, whereas voice is checked when the speaker is not muted.
        switchAllSound.setChecked(isAllSoundMuted);
        switchVoice.setChecked(!isSpeakerMuted);
        switchCoachTip.setChecked(enableCoachTip);
        switchSoundEffects.setChecked(soundEffects);

        // Listeners are attached after the initial setChecked calls, so loading the state does not
        // run the handlers or rewrite storage.
        switchAllSound.setOnClickListener(this);
        switchVoice.setOnClickListener(this);
        switchCoachTip.setOnClickListener(this);
        switchSoundEffects.setOnClickListener(this);

        switchAllSound.setOnCheckedChangeListener(this);
        switchVoice.setOnCheckedChangeListener(this);
        switchCoachTip.setOnCheckedChangeListener(this);
        switchSoundEffects.setOnCheckedChangeListener(this);

        builder.setView(v);
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (SoundDialog.this.dialog != null && SoundDialog.this.dialog.isShowing()) {
                        SoundDialog.this.dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on every dismissal of the built dialog, not only after the OK button.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        this.dialog = builder.create();
    }

    public boolean isCoachTipSupported(Context context) {
        return NotchUtils.isCoachTipSupported(context);
    }

    public void setListener(SoundDialogListener listener) {
        this.listener = listener;
    }

    public interface SoundDialogListener {
        void onChanged();

        void onDismiss();
    }

    public void show() {
        try {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            // The display event is logged on every call, even when the dialog was already showing.
            EventLogger2.logEventWithParams(context, "声音弹窗", "显示", "");
            ActionTracker.trackClick(context, "声音弹窗 显示");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // setChecked from code also lands here, so one tap can run this method several times;
        // muting all while the other three are on runs three nested calls first and then this one,
        // giving four onChanged callbacks.
        if (id == R.id.switch_sound) {
            TtsManager.setAllSoundMuted(context, isChecked);
            SoundPlayer.getInstance(context).setTtsActive(isChecked);
            // Saves the three switch states before turning them off; on unmute it restores them,
            // falling back to each switch's current state when nothing was saved.
            if (ignoreEvent) {
                if (isChecked) {
                    PrefsCache.setBooleanPref(context, "VOICE_STATUS_BEFORE_MUTE", switchVoice.isChecked());
                    PrefsCache.setBooleanPref(context, "COACH_STATUS_BEFORE_MUTE", switchCoachTip.isChecked());
                    PrefsCache.setBooleanPref(context, "SOUND_EFFECTS_BEFORE_MUTE", switchSoundEffects.isChecked());
                    switchVoice.setChecked(false);
                    switchCoachTip.setChecked(false);
                    switchSoundEffects.setChecked(false);
                } else {
                    boolean voice = PrefsCache.getBooleanPref(context, "VOICE_STATUS_BEFORE_MUTE", switchVoice.isChecked());
                    boolean coach = PrefsCache.getBooleanPref(context, "COACH_STATUS_BEFORE_MUTE", switchCoachTip.isChecked());
                    boolean soundEffects = PrefsCache.getBooleanPref(context, "SOUND_EFFECTS_BEFORE_MUTE", switchSoundEffects.isChecked());
                    switchVoice.setChecked(voice);
                    switchCoachTip.setChecked(coach);
                    switchSoundEffects.setChecked(soundEffects);
                }
            }
            // Reset here as well, because this branch runs nested inside the branches below while
            // the flag is false.
            ignoreEvent = true;
        } else if (id == R.id.switch_voice) {
            if (isChecked) {
                // Turning one of these on unmutes everything without the restore step; if mute-all
                // is already off, setChecked does nothing and no nested call happens.
                ignoreEvent = false;
                switchAllSound.setChecked(false);
                ignoreEvent = true;
            }
            // Called on every change of this switch, on or off, always with true.
            TtsManager.getInstance().toggleSpeakerMute(context.getApplicationContext(), true);
        } else if (id == R.id.switch_coach_tips) {
            if (isChecked) {
                ignoreEvent = false;
                switchAllSound.setChecked(false);
                ignoreEvent = true;
            }
            PrefsCache.setBooleanPref(context, "enable_coach_tip", isChecked);
        }  else if (id == R.id.switch_sound_effect) {
            if (isChecked) {
                ignoreEvent = false;
                switchAllSound.setChecked(false);
                ignoreEvent = true;
            }
            AppSettings.INSTANCE.setSoundEffects(isChecked);
        }
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the four switches register this listener, so the cast holds; CompoundButton toggles
        // before calling click listeners, so isChecked is already the new state.
        CompoundButton switchButton = (SwitchCompat) v;
        int id = v.getId();
        boolean isCheck = switchButton.isChecked();
        if (id == R.id.switch_sound) {
            EventLogger2.logEventWithParams(context, "声音弹窗", "sound", "" + isCheck);
            ActionTracker.trackClick(context, "声音弹窗 sound");
        } else if (id == R.id.switch_coach_tips) {
            EventLogger2.logEventWithParams(context, "声音弹窗", "coach", "" + isCheck);
            ActionTracker.trackClick(context, "声音弹窗 coach");
        } else if (id == R.id.switch_voice) {
            EventLogger2.logEventWithParams(context, "声音弹窗", "voice", "" + isCheck);
            ActionTracker.trackClick(context, "声音弹窗 voice");
        }  else if (id == R.id.switch_sound_effect) {
            EventLogger2.logEventWithParams(context, "声音弹窗", "sound effects", "" + isCheck);
            ActionTracker.trackClick(context, "声音弹窗 sound effects");
        }
    }

}
