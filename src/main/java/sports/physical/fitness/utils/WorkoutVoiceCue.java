/*
 * Adds a sound cue on top of the base rep counting for the first three counts.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import com.zj.lib.tts.TtsManager;
import com.cylalor.workoutprocesslib.model.WorkoutSession;
import com.cylalor.workoutprocesslib.utils.RepCountSpeaker;
import sports.physical.fitness.data.PrefsCache;

public class WorkoutVoiceCue extends RepCountSpeaker {

    public WorkoutVoiceCue(WorkoutSession workoutSession) {
        super(workoutSession);
    }

    @Override
    protected void playOtherSound(Context context, int repeatCount) {
        super.playOtherSound(context, repeatCount);
        // Counts 1 to 3 only, after the base class has done its own playback.
        if (repeatCount == 1 || repeatCount == 2 || repeatCount == 3) {
            // 播放提示铃声
            if (TtsManager.getInstance().isSpeakerMuted(context) && PrefsCache.isSoundOn(context)) {
                // Sound 6 plays only when the TTS speaker is muted and the app's sound setting is
                // on.
                SoundPlayer.getInstance(context).play(context, 6);
            }
        }
    }
}
