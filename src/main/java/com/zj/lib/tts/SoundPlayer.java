/*
 * A process-wide player that holds a single-stream music SoundPool. It also keeps a map from
 * string keys to sound IDs, a list of stream IDs and a single-thread executor whose tasks are
 * tracked with their Futures. stopAll cancels every tracked task and stops every recorded stream,
 * while clearAll only empties the ID bookkeeping. The stream list is guarded by lock, and both
 * maps are ConcurrentHashMaps.
 */
package com.zj.lib.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class SoundPlayer implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Tasks kept in futures implement this, so stopAll can both tell them to stop and interrupt
     * them through their Future.
     */
    interface Cancellable extends Runnable {
        void cancel();
    }

    private static SoundPlayer instance;

    private SoundPool soundPool;
    private ConcurrentHashMap<String, Integer> soundIds;
    private List<Integer> streamIds;

    private ExecutorService executor;
    private Object lock;

    /**
     * Package-private, so code in this package can add tasks here. stopAll cancels every entry and
     * then empties the map.
     */
    ConcurrentHashMap<Cancellable, Future<?>> futures;

    /**
     * Lazily created under the class lock. Only the Context from the first call is used, through
     * its application context, and later Contexts are ignored.
     */
    public static synchronized SoundPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
        return instance;
    }

    private SoundPlayer(Context context) {
        this.soundIds = new ConcurrentHashMap<>();
        this.streamIds = new ArrayList<>();
        new MediaPlayer().release();
        this.executor = Executors.newSingleThreadExecutor();
        this.lock = new Object();
        this.futures = new ConcurrentHashMap<>();
        // The application context is passed, so the singleton does not keep a reference to a
        // caller's Activity.
        initSoundPool(context.getApplicationContext());
    }

    public void initSoundPool(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Allows one stream at a time, and SoundPool stops an existing stream when a new one
            // would exceed that limit. If construction fails, soundPool stays null and stopAll
            // skips stopping streams.
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public void onAudioFocusChange(int focusChange) {
        Log.e("audiofocus", "SoundUtils focusChange=" + focusChange);
    }

    public void stopAll() {
        ConcurrentHashMap<Cancellable, Future<?>> futureMap = this.futures;
        if (futureMap != null) {
            for (Map.Entry<Cancellable, Future<?>> entry : futureMap.entrySet()) {
                // First the task's own cancel is called, then cancel(true) interrupts it if it is
                // running.
                entry.getKey().cancel();
                entry.getValue().cancel(true);
            }
            this.futures.clear();
        }
        // The stream IDs are in a plain ArrayList, so iterating and clearing happen under lock.
        synchronized (this.lock) {
            if (soundPool != null && this.streamIds != null && this.streamIds.size() > 0) {
                Iterator<Integer> it = this.streamIds.iterator();
                while (it.hasNext()) {
                    soundPool.stop(it.next());
                }
                this.streamIds.clear();
            }
        }
    }

    /**
     * Only empties the bookkeeping. It neither stops playing streams nor unloads sounds from the
     * pool.
     */
    public void clearAll() {
        ConcurrentHashMap<String, Integer> idMap = this.soundIds;
        if (idMap != null) {
            idMap.clear();
        }
        synchronized (this.lock) {
            List<Integer> list = this.streamIds;
            if (list != null) {
                list.clear();
            }
        }
    }
}
