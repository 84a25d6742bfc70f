/*
 * RestSpeaker subclass that overrides playOtherSound. For indexes 1 and 2 it plays a SoundPlayer
 * effect when speech output is muted but app sounds are enabled. Any other index or combination
 * plays nothing here.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import com.zj.lib.tts.TtsManager;
import com.cylalor.workoutprocesslib.model.WorkoutSession;
import com.cylalor.workoutprocesslib.utils.RestSpeaker;

import sports.physical.fitness.data.PrefsCache;

public class WorkoutVoiceListener extends RestSpeaker {
    public WorkoutVoiceListener(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    @Override
    protected void playOtherSound(Context context, int index) {
        if (index == 1 || index == 2) {
            if (TtsManager.getInstance().isSpeakerMuted(context)) {
                if (PrefsCache.isSoundOn(context)) {
                    SoundPlayer.getInstance(context).play(context, 6);
                }
            }
        }
    }
}
