/*
 * For sound types 1 and 2, plays sound 6 through SoundPlayer only while the TTS speaker is muted
 * and app sound is on; other types or states play nothing.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import sports.physical.fitness.data.PrefsCache;

public class WorkoutTtsProcessor extends com.cylalor.workoutprocesslib.utils.ReadySpeaker {

    public WorkoutTtsProcessor(com.cylalor.workoutprocesslib.model.WorkoutSession session) {
        super(session);
    }

    /**
     * 播放声音
     */
    @Override
    protected void playOtherSound(Context context, int type) {
        if ((type == 1 || type == 2)
                && com.zj.lib.tts.TtsManager.getInstance().isSpeakerMuted(context) && PrefsCache.isSoundOn(context)) {
            SoundPlayer.getInstance(context).play(context, 6);
        }
    }
}
