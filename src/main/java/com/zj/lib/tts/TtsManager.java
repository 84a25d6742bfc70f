/*
 * A singleton front end for the speech library. init stores a reporter, applies a locale and
 * records settings in TtsSettings. If no engine name is saved yet, it probes the installed engines
 * and saves a preferred one. speak checks the mute preference flags, then either hands the text to
 * TtsSettings or shows a dialog when speech is unavailable. stop and release act on both
 * SoundPlayer and TtsSettings.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.zj.lib.tts.callback.TtsDoneListener;
import com.zj.lib.tts.callback.TtsTextListener;

import java.util.List;
import java.util.Locale;

public class TtsManager {
    /**
     * Set by initWithReporter, and report does nothing while it is null.
     */
    private Reporter reporter;

    /**
     * 检查并确保设置了默认TTS引擎
     * 如果还没设置，则进行引擎探测和初始化
     */
    private void ensureDefaultEngine(Context context) {
        String currentEngineName = PrefsHelper.getString(context, "tts_engine_name", "");
        if (TextUtils.isEmpty(currentEngineName)) {
            detectDefaultEngine(context);
        } else {
            // A saved name counts as already checked, so the flag is set without probing again.
            PrefsHelper.putBoolean(context, "has_checked_default_engine", true);
        }
    }

    public static TtsManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Sets autoShowDialog before ensureDefaultEngine, because the no-engine branch of
     * detectDefaultEngine reads that flag. The done listener fires once: it forwards to
     * doneCallback if there is one, then removes itself from TtsSettings so later completions are
     * not forwarded.
     */
    private synchronized void initWithReporter(final Context context, Locale locale, Class<?> cls, Reporter reporter, final TtsDoneListener doneCallback, boolean autoShowDialog) {
        getInstance().reporter = reporter;
        LocaleUtils.applyLocale(context.getApplicationContext(), locale);
        TtsSettings.get(context).autoShowDialog = autoShowDialog;
        ensureDefaultEngine(context);
        TtsSettings.get(context).setTtsActivity(cls);
        TtsSettings.get(context).doneListener = new TtsSettings.DoneListener() {
            @Override // com.zj.lib.tts.TtsSettings.DoneListener
            public void onDone() {
                TtsDoneListener callback = doneCallback;
                if (callback != null) {
                    callback.onDone();
                }
                TtsSettings.get(context).doneListener = null;
            }
        };
    }

    public static boolean isAllSoundMuted(Context context) {
        return PrefsHelper.getBoolean(context, "all_sound_mute", false);
    }

    public static void setAllSoundMuted(Context context, boolean muted) {
        PrefsHelper.putBoolean(context, "all_sound_mute", muted);
    }

    /**
     * 检测并设置默认的TTS引擎
     * 优先级：Google TTS > Samsung TTS > 第一个可用引擎
     */
    private void detectDefaultEngine(Context context) {
        // 创建临时TTS实例来获取引擎列表
        TextToSpeech tempTts = new TextToSpeech(context, null);
        // The engine list is read straight after construction, without waiting for initialization,
        // since the init listener is null.
        List<TextToSpeech.EngineInfo> engines = tempTts.getEngines();

        // 初始化状态
        TtsState.getInstance().engineIndex = 0;
        // Resets the shared probe state before the new engine list is stored.
        TtsState.getInstance().defaultChecked = false;
        TtsState.getInstance().engines = engines;
        // The temporary instance was only needed for the list and is shut down before an engine is
        // chosen.
        tempTts.shutdown();

        try {
            // 查找Google TTS引擎
            TextToSpeech.EngineInfo googleEngine = TtsSettings.findEngine("com.google.android.tts", engines);
            // 查找Samsung TTS引擎
            TextToSpeech.EngineInfo samsungEngine = TtsSettings.findEngine("com.samsung.SMT", engines);

            if (googleEngine != null) {
                // 优先使用Google TTS
                PrefsHelper.putBoolean(context, "has_checked_default_engine", true);
                saveEngine(context, googleEngine);
                report("TTS设置默认引擎", "google");
            } else if (samsungEngine != null) {
                // 其次使用Samsung TTS
                PrefsHelper.putBoolean(context, "has_checked_default_engine", true);
                saveEngine(context, samsungEngine);
                report("TTS设置默认引擎", "samsung");
            } else if (engines.size() >= 1) {
                // 使用第一个可用引擎
                TextToSpeech.EngineInfo firstEngine = TtsSettings.findEngine(engines.get(0).name, engines);
                // The fallback saves the first listed engine. Unlike the Google and Samsung
                // branches, it does not set has_checked_default_engine.
                if (firstEngine != null) {
                    saveEngine(context, firstEngine);
                    report("TTS设置默认引擎", tempTts.getDefaultEngine());
                }
            } else {
                // 没有可用引擎
                if (!TtsSettings.get(context).autoShowDialog) {
                    // The no-engine mark is recorded only when the dialog is not shown
                    // automatically. init passes true for autoShowDialog, so this mark is skipped
                    // on that path.
                    TtsSettings.get(context).markNoEngine(context, true);
                }
                report("TTS设置默认引擎", "无tts引擎");
            }
        } catch (Exception e) {
            // Errors during selection are only printed, and the engine list is already stored in
            // TtsState by this point.
            e.printStackTrace();
        }
    }

    public boolean isTtsAvailable(Context context) {
        return TtsState.getInstance().canUseTts(context);
    }

    /**
     * Passes no done callback and turns on automatic dialog display.
     */
    public synchronized void init(Context context, Locale locale, Class<?> cls, Reporter reporter) {
        initWithReporter(context, locale, cls, reporter, null, true);
    }

    public boolean isSpeakerMuted(Context context) {
        return PrefsHelper.getBoolean(context, "speaker_mute", false);
    }

    public void saveEngine(Context context, TextToSpeech.EngineInfo engineInfo) {
        if (engineInfo != null) {
            // A null engine is ignored, so nothing is saved or reported.
            saveEngineByName(context, engineInfo.name, engineInfo.label);
        }
    }

    public void saveEngineByName(Context context, String name, String label) {
        // Reports before saving, and the detectDefaultEngine branches report again afterwards, so
        // one automatic selection produces two events.
        report("TTS设置默认引擎", name);
        // apply() persists in the background, but getString sees both values immediately.
        PrefsHelper.putString(context, "tts_engine_lable", label);
        PrefsHelper.putString(context, "tts_engine_name", name);
    }

    /**
     * 播放文本；全部静音时不播放，ignoreSpeakerMute 为 false 且扬声器静音时也不播放
     */
    public void speak(Context context, TtsEngineKey ttsEngineKey, boolean interrupt, TtsTextListener textCallback, boolean ignoreSpeakerMute) {
        if (isAllSoundMuted(context)) {
            return;
        }
        if (!ignoreSpeakerMute && isSpeakerMuted(context)) {
            return;
        }
        if (ttsEngineKey == null) {
            return;
        }
        // Even with both mute flags off, speaking needs the tts_can_use flag and a non-null engine
        // in TtsSettings. Otherwise autoShowDialog is forced on and the dialog is shown instead.
        if (TtsState.getInstance().canUseTts(context)) {
            TtsSettings.get(context).speakText(context, ttsEngineKey.getName(), interrupt, textCallback);
        } else {
            TtsSettings.get(context).autoShowDialog = true;
            TtsSettings.get(context).showDialog();
        }
    }

    public void report(String event, String value) {
        if (getInstance().reporter != null) {
            getInstance().reporter.onReport(event, value);
        }
    }

    public void stop(Context context) {
        try {
            SoundPlayer.getInstance(context).stopAll();
            // Plays a single space with the flag set to true, which is the same call
            // toggleSpeakerMute uses to cut speech off. Any exception from either step is printed
            // and ignored.
            TtsSettings.get(context).playText(context, " ", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the stored flag and returns the new value. For example, going from false to true with
     * stopSpeaking set and speech usable plays a blank utterance first. Unmuting never plays
     * anything.
     */
    public boolean toggleSpeakerMute(Context context, boolean stopSpeaking) {
        boolean muted = !isSpeakerMuted(context);
        if (muted && stopSpeaking && TtsState.getInstance().canUseTts(context)) {
            TtsSettings.get(context).playText(context, " ", true);
        }
        PrefsHelper.putBoolean(context, "speaker_mute", muted);
        return muted;
    }

    public void release(Context context) {
        SoundPlayer.getInstance(context).clearAll();
        // Clears the SoundPlayer bookkeeping first, then has TtsSettings shut its engine down.
        TtsSettings.get(context).shutdownEngine();
    }

    private TtsManager() {
    }

    public interface Reporter {
        void onReport(String event, String value);
    }

    /**
     * INSTANCE is created when Holder is first loaded, which happens on the first getInstance
     * call. Class initialization makes that creation thread-safe.
     */
    private static class Holder {
        private static final TtsManager INSTANCE = new TtsManager();
    }
}
