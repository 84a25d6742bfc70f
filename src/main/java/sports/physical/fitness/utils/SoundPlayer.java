/*
 * A process-wide singleton that preloads short effect clips into a SoundPool and plays them by a
 * small integer key at the current music-stream volume. Playback is skipped while ttsActive is
 * true or the sound-effects setting is off. If setup failed and the pool, key map or audio manager
 * is missing, play rebuilds them instead of playing. That call stays silent, and later calls can
 * work.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import com.zj.lib.tts.TtsManager;
import sports.physical.fitness.R;
import sports.physical.fitness.data.AppSettings;

public class SoundPlayer {
    /**
     * Key for the cheer clip. The other keys loaded are 0, 1, 3, 5 and 6; keys 5 and 6 load the
     * same raw file as separate samples.
     */
    public static int cheerSoundId = 7;
    private static SoundPlayer instance = null;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;
    private AudioManager audioManager;
    private static int maxStreams = 10;
    /**
     * Starts from TtsManager.isAllSoundMuted at init and can be changed by setTtsActive; while it
     * is true, play returns at once.
     */
    private boolean ttsActive = false;

    private SoundPlayer(Context context) {
        initSounds(context);
    }

    /**
     * Synchronized so that only one instance is built; the context passed on the first call is the
     * one used for loading.
     */
    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }

        return instance;
    }

    public void initSounds(Context context) {
        ttsActive = TtsManager.isAllSoundMuted(context);

        // Exceptions and Errors are both only logged, which can leave fields null; play checks for
        // that and calls initSounds again.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
                SoundPool.Builder builder = new SoundPool.Builder()
                        .setMaxStreams(maxStreams)
                        .setAudioAttributes(audioAttrib);
                soundPool = builder.build();
            } else {
                soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
            }

            soundIds = new HashMap<>();
            // SoundPool.load returns the sample id that play needs. Loading in SoundPool is
            // asynchronous, so a clip may not be ready straight after init.
            soundIds.put(0, this.soundPool.load(context, R.raw.whistle, 1));
            soundIds.put(1, this.soundPool.load(context, R.raw.ding, 1));
            soundIds.put(3, this.soundPool.load(context, R.raw.tick, 1));
            soundIds.put(5, this.soundPool.load(context, R.raw.di, 1));
            soundIds.put(6, this.soundPool.load(context, R.raw.di, 1));
            soundIds.put(cheerSoundId, this.soundPool.load(context, R.raw.cheer, 1));
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void play(Context context, int resId) {
        if (ttsActive) {
            return;
        }

        boolean soundEffect = AppSettings.INSTANCE.getSoundEffects();

        if (!soundEffect) {
            return;
        }

        if (soundPool != null && soundIds != null && audioManager != null) {
            // Playback follows the current music volume, so 6 of 15 plays at 0.4 on both channels.
            float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //当前音量的百分比(左声道)
            float volume = currentVolume / maxVolume;
            //当前音量的百分比(右声道)
            float volume_ = currentVolume / maxVolume;
            //第一个参数id：所加载的音频资源的id
            //第二个参数:leftVolume左声道音量
            //第三个参数:rightVolume右声道音量
            //第四个参数:priority优先级，0为最低
            //第五个参数:loop，0为不循环，-1为循环
            //第六个参数:rate回放速度
            soundPool.play(soundIds.get(resId), volume, volume_, 1, 0, 1.0F);
            return;
        }

        initSounds(context);
    }

    public void setTtsActive(boolean isActive) {
        ttsActive = isActive;
    }
}
