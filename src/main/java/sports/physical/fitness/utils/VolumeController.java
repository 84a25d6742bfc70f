/*
 * Puts the music stream back to a saved volume. It also wraps interstitial show callbacks so that
 * a true result triggers the onAdCompleted hook.
 */
package sports.physical.fitness.utils;

import android.content.Context;

public class VolumeController {
    /**
     * -1 means nothing is saved. The field is static, so every instance shares it.
     */
    private static int savedVolume = -1;
    public void restoreVolume(Context context) {
        if (context == null) return;
        
        try {
            android.media.AudioManager audioManager = (android.media.AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
            int currentVol = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
            
            // Nothing is set when no level is saved or the stream is already at it. Flag 0 shows
            // no volume UI.
            if (savedVolume != -1 && savedVolume != currentVol) {
                audioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, savedVolume, 0);
            }
            
            // Cleared after each attempt, so a repeat call does nothing until a level is saved
            // again.
            savedVolume = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 包装广告回调，回调结果为 true 时再调用 onAdCompleted
     */
    public com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback wrapAdCallback(final Context context, final com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback callback) {
        return new com.obrobex.baseadlib.ads.mediation.InterstitialMediation.ShowCallback() {
            @Override
            public void onResult(boolean isRewarded) {
                if (callback != null) {
                    // The original callback, which may be null, sees the result before
                    // onAdCompleted runs.
                    callback.onResult(isRewarded);
                }
                if (isRewarded) {
                    onAdCompleted(context);
                }
            }
        };
    }
    
    /**
     * An empty hook that a subclass can override.
     */
    public void onAdCompleted(Context context) {
    }
}
