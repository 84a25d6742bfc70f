/*
 * A process-wide, mutable holder for the probed engine list and related fields, plus a tts_can_use
 * preference flag. canUseTts is true only when that flag is set and TtsSettings holds a non-null
 * engine.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TtsState {
    private static TtsState instance;
    public JSONArray voiceJson;
    /**
     * Starts empty, and detectDefaultEngine replaces it with the probed list.
     */
    public List<TextToSpeech.EngineInfo> engines = new ArrayList<>();
    public int engineIndex;
    public boolean defaultChecked;
    public String engineName;

    public static TtsState getInstance() {
        if (instance == null) {
            instance = new TtsState();
        }
        return instance;
    }

    public boolean canUseTts(Context context) {
        // Both conditions are needed. A stored true flag still gives false while the TtsSettings
        // engine is null.
        return PrefsHelper.getBoolean(context, "tts_can_use", false) && TtsSettings.get(context).engine != null;
    }

    public void setCanUseTts(Context context, boolean canUse) {
        PrefsHelper.putBoolean(context, "tts_can_use", canUse);
    }
}
