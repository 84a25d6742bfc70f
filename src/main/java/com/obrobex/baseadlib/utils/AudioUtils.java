package com.obrobex.baseadlib.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {
    // the device plays no media sound: ringer not normal or media volume at 0
    public static boolean isMuted(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am == null || am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
    }
}
