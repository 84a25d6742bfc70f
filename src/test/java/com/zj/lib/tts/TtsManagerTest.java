/*
 * Drives the TtsManager singleton against Robolectric's text-to-speech shadow. Each test
 * initialises the manager for US English and releases it afterwards. engineReady fires the
 * engine's init callback by hand, and speak queues text and idles the main looper. The tests cover
 * speaking, an engine that is not ready, an unsupported language and the two mute switches.
 */
package com.zj.lib.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> spoken = new ArrayList<>();

    @Before
    public void setUp() {
        // Initialised before each test and released after it, so the singleton does not keep an
        // engine from one test to the next.
        TtsManager.getInstance().init(app, Locale.US, null, null);
    }

    @After
    public void tearDown() {
        TtsManager.getInstance().release(app);
    }

    /**
     * Calls the init listener with SUCCESS directly, which Robolectric does not do on its own.
     */
    private void engineReady() {
        shadowOf(TtsSettings.get(app).engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private void speak(String text) {
        // The callback adds each finished text to spoken, and idling the looper lets queued speech
        // and callbacks run.
        TtsManager.getInstance().speak(app, new TtsEngineKey(text, 1), true, spoken::add, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speaksTextInChosenLocaleAndReportsItDone() {
        // US must be marked available before the init callback, so the engine accepts the
        // language.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        engineReady();
        speak("Jumping jacks");
        ShadowTextToSpeech tts = shadowOf(TtsSettings.get(app).engine);
        assertEquals("Jumping jacks", tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());
        assertEquals(List.of("Jumping jacks"), spoken);
        // The chosen voice is saved as the language tag of the locale.
        assertEquals(Locale.US.toLanguageTag(), TtsSettings.getSelectedVoice(app));
    }

    @Test
    public void notReadyEngineSpeaksNothingAndAsksForVoiceData() {
        // Without an init callback, nothing is spoken and the manager starts the
        // install-voice-data activity.
        speak("Rest");
        assertTrue(spoken.isEmpty());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, next.getAction());
    }

    @Test
    public void unsupportedLanguageOrMuteKeepsSilent() {
        engineReady();
        // US has not been marked available yet, so the manager reports TTS as unavailable.
        assertTrue(!TtsManager.getInstance().isTtsAvailable(app));
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        engineReady();
        // The global mute alone is enough to keep the engine from speaking.
        TtsManager.setAllSoundMuted(app, true);
        speak("Plank");
        assertNull(shadowOf(TtsSettings.get(app).engine).getLastSpokenText());
        TtsManager.setAllSoundMuted(app, false);
        // toggleSpeakerMute returns true here, and the speaker mute on its own still keeps the
        // engine silent.
        assertTrue(TtsManager.getInstance().toggleSpeakerMute(app, false));
        speak("Plank");
        assertNull(shadowOf(TtsSettings.get(app).engine).getLastSpokenText());
    }
}
