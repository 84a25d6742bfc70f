/*
 * A lazily created singleton bound to the application context. init builds the engine once, and
 * the engine's init callback runs onEngineReady, which sets the language, keeps the voice, records
 * usability and then calls doneListener. speakText registers a callback under the text, which is
 * also the utterance id, and the progress listener fires and removes it. shutdownEngine drops the
 * shared instance, while handleActivityResult rebuilds the engine inside the same instance.
 */
package com.zj.lib.tts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import com.zj.lib.tts.callback.TtsTextListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the TextToSpeech engine made with the chosen engine name. It speaks in the locale of the
 * application's configuration and keeps the chosen voice.
 */
public class TtsSettings {
    /**
     * Shared instance; cleared by shutdownEngine so the next get builds a fresh object.
     */
    private static TtsSettings instance;
    /**
     * Application context from get; the engine is built with it even when a method is handed
     * another context.
     */
    private final Context context;
    /**
     * Null before init and after releaseEngine; speakText does nothing while it is null.
     */
    public TextToSpeech engine;
    /**
     * When true, a failed setup makes showDialog open the install-voice-data screen; when false
     * nothing is shown.
     */
    public boolean autoShowDialog;
    /**
     * Called after every setup result, success or failure; null means no call.
     */
    public DoneListener doneListener;
    private Class<?> ttsActivity;
    /**
     * Pending completion callbacks keyed by utterance id; a concurrent map because the engine
     * calls its progress listener on its own thread.
     */
    private final Map<String, TtsTextListener> callbacks = new ConcurrentHashMap<>();

    public interface DoneListener {
        void onDone();
    }

    /**
     * The first call's context is reduced to its application context; later contexts are ignored
     * until shutdownEngine clears the instance.
     */
    public static synchronized TtsSettings get(Context context) {
        if (instance == null) {
            instance = new TtsSettings(context.getApplicationContext());
        }
        return instance;
    }

    private TtsSettings(Context context) {
        this.context = context;
        init(context);
    }

    /**
     * Returns early while an engine exists, so it builds a new one only on first use or after
     * releaseEngine.
     */
    public synchronized void init(Context context) {
        if (engine != null) {
            return;
        }
        // An empty saved name means no engine was chosen; null is then passed so TextToSpeech uses
        // the system default engine.
        String name = PrefsHelper.getString(context, "tts_engine_name", "");
        engine = new TextToSpeech(this.context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineReady(status);
            }
        }, name.isEmpty() ? null : name);
        // Set right after construction, before any speak can run, so every utterance with a
        // registered callback is tracked.
        engine.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // remove rather than get, so each callback fires at most once.
                TtsTextListener callback = callbacks.remove(utteranceId);
                if (callback != null) {
                    callback.onText(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                // A failed utterance drops its callback without calling it.
                callbacks.remove(utteranceId);
            }
        });
    }

    private void onEngineReady(int status) {
        // Read once; it can be null if the engine was released before onInit arrived.
        TextToSpeech tts = engine;
        boolean canUse = false;
        if (status == TextToSpeech.SUCCESS && tts != null) {
            int result = tts.setLanguage(context.getResources().getConfiguration().locale);
            // LANG_AVAILABLE and the country or variant results count as usable; only missing data
            // or an unsupported language fail.
            canUse = result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED;
            if (canUse) {
                keepVoice(tts);
            }
        }
        // Called for both outcomes, including a failed init status.
        TtsState.getInstance().setCanUseTts(context, canUse);
        if (!canUse) {
            showDialog();
        }
        // Runs last, after the usability flag is recorded and any install screen is opened.
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    /** Applies the saved voice when the engine has it; otherwise saves the engine's voice. */
    private void keepVoice(TextToSpeech tts) {
        String saved = getSelectedVoice(context);
        if (!saved.isEmpty() && tts.getVoices() != null) {
            for (Voice voice : tts.getVoices()) {
                if (voice.getName().equals(saved)) {
                    tts.setVoice(voice);
                    return;
                }
            }
        }
        // Reached when nothing is saved or the saved voice is not offered, for example after an
        // engine change; the engine's current voice name then replaces the saved one.
        if (tts.getVoice() != null) {
            PrefsHelper.putString(context, "tts_voice", tts.getVoice().getName());
        }
    }

    public void setTtsActivity(Class<?> cls) {
        this.ttsActivity = cls;
    }

    /**
     * Matches the exact engine package name; a null name or list, or no match, gives null.
     */
    public static TextToSpeech.EngineInfo findEngine(String name, List<TextToSpeech.EngineInfo> engines) {
        if (name == null || engines == null) {
            return null;
        }
        for (TextToSpeech.EngineInfo info : engines) {
            if (name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    public void speakText(Context context, String text, boolean interrupt, TtsTextListener callback) {
        if (engine == null) {
            return;
        }
        if (callback != null) {
            // The text is both key and utterance id, so two pending utterances with the same text
            // share one slot and only the later callback is kept.
            callbacks.put(text, callback);
        }
        // QUEUE_FLUSH drops whatever is queued or speaking; QUEUE_ADD appends after it.
        engine.speak(text, interrupt ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, text);
    }

    public void playText(Context context, String text, boolean interrupt) {
        speakText(context, text, interrupt, null);
    }

    /**
     * Always interrupts and registers no callback.
     */
    public void speak(String text) {
        playText(context, text, true);
    }

    /** Asks the user to install voice data when no engine can speak. */
    public void showDialog() {
        if (autoShowDialog) {
            downloadTtsData(context);
        }
    }

    public void markNoEngine(Context context, boolean noEngine) {
        PrefsHelper.putBoolean(context, "tts_no_engine", noEngine);
    }

    /**
     * Also clears the shared instance, so the next get makes a new object; calls on this one do
     * nothing until init runs again.
     */
    public synchronized void shutdownEngine() {
        releaseEngine();
        // get locks the class, and this method already holds the object's lock, so the locks are
        // taken object first, then class.
        synchronized (TtsSettings.class) {
            instance = null;
        }
    }

    /** Shuts the engine down and drops the waiting callbacks; this object stays the shared one. */
    private synchronized void releaseEngine() {
        if (engine != null) {
            engine.shutdown();
            engine = null;
        }
        // Pending callbacks are dropped without being called.
        callbacks.clear();
    }

    /** Back from a TTS screen: the engine is made again, so new voice data or a new engine is used. */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Release must come first: init returns early while an engine exists, so without it the
        // old engine would stay.
        releaseEngine();
        init(activity);
    }

    public static void downloadTtsData(Context context) {
        // A device with no handler for the install action only gets a printed stack trace.
        startActivity(context, new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
    }

    public static void openSystemTtsSetting(Context context) {
        startActivity(context, new Intent("com.android.settings.TTS_SETTINGS"));
    }

    private static void startActivity(Context context, Intent intent) {
        try {
            // NEW_TASK lets the application context, which is not an activity, start the screen.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The voice is chosen again for the new language. Committed, as the process ends next. */
    public static void onLanguageChanged(Context context) {
        // An empty voice name makes keepVoice save the engine's own voice on the next setup.
        PrefsHelper.putStringCommit(context, "tts_voice", "");
    }

    public static String getLanguage(Context context) {
        // Locale.toString form, for example en_US for English in the United States.
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getSelectedEngine(Context context) {
        return PrefsHelper.getString(context, "tts_engine_name", "");
    }

    public static String getSelectedVoice(Context context) {
        return PrefsHelper.getString(context, "tts_voice", "");
    }
}
