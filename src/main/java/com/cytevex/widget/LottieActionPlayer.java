/*
 * Plays Lottie JSON animations inside an ActionPlayView. attachView must come first: it adds an
 * optional watermark and the lazily built LottieAnimationView to the host, and it installs the
 * load callback. setActionFrames then picks suitable frames and posts a load to the host view,
 * where loadAnimation serves the JSON from a static cache or reads it on a new thread. The
 * callback hands the result to the handler, which plays it only if it still matches the current
 * frames. stop detaches listeners, drops the callback and empties the host layout.
 */
package com.cytevex.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.google.android.decode.AoeUtils;
import com.cytevex.widget.lottieplayer.R;
import com.zj.lib.zoe.ZoeUtils;
import com.cylalor.workouthelper.vo.ActionFrames;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LottieActionPlayer extends ActionPlayer2 {
    /**
     * Shared by all players, keyed by resolved frame path and holding the loaded JSON text. The
     * synchronized wrapper lets loader threads write while the UI thread reads.
     */
    private static final Map<String, String> cache = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    public static final LottiePlayerCompanion companion = new LottiePlayerCompanion(null);
    private ActionFrames actionFrames;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the player.
     * The load callback uses it to get back off the loader thread.
     */
    private final Handler handler;
    /**
     * Builds the LottieAnimationView on the first getLottieView call and returns that same view
     * afterwards.
     */
    private final Lazy lottieViewDelegate;
    private LoadCallback listener;
    /**
     * Holds the cached JSON text found by the last loadAnimation lookup, not a file path; null or
     * empty means a miss.
     */
    private String path;
    private ActionPlayView view;

    public static final class LottiePlayerCompanion {
        private LottiePlayerCompanion() {
        }

        public final Map<String, String> getCache() {
            return cache;
        }

        public LottiePlayerCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public LottieActionPlayer(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.actionFrames = new ActionFrames(CollectionsKt.emptyList());
        this.handler = new Handler();
        this.lottieViewDelegate = LazyKt.lazy(new LottieViewFactory(context));
    }

    public final LottieAnimationView getLottieView() {
        return (LottieAnimationView) this.lottieViewDelegate.getValue();
    }

    public interface LoadCallback {
        void onLoaded(String path, String json);
    }

    /**
     * Appends the file name only when the current path ends in the separator. For example,
     * /data/walk/ with walk.json gives /data/walk/walk.json, while /data/walk.json is returned
     * unchanged.
     */
    private final String resolveFramePath(ActionFrames frames) {
        String currentPath = frames.getCurrentPath();
        Intrinsics.checkNotNullExpressionValue(currentPath, "actionFrames.currentPath");
        if (Intrinsics.areEqual(StringsKt.takeLast(currentPath, 1), File.separator)) {
            return frames.getCurrentPath() + frames.getFileName();
        }
        String currentPath2 = frames.getCurrentPath();
        Intrinsics.checkNotNullExpressionValue(currentPath2, "actionFrames.currentPath");
        return currentPath2;
    }

    private final void loadAnimation(final AssetManager assetManager, ActionFrames frames) {
        final String framePath = resolveFramePath(frames);
        // With no AssetManager nothing is loaded and the callback never fires.
        if (assetManager != null) {
            try {
                this.path = (String) cache.get(framePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String contentString = this.path;
            // An empty cached entry counts as a miss, so a failed read that cached an empty string
            // is retried next time.
            if (contentString == null || contentString.length() == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ActionPlayer2.AssetPathUtils utils = ActionPlayer2.Companion;
                        // Asset URLs are read through the AssetManager with the prefix stripped;
                        // anything else is treated as a file path.
                        final String loaded = utils.isAssetPath(framePath)
                                ? readAssetText(assetManager, utils.getAssetRelativePath(framePath))
                                : readFileText(framePath);
                        // Only non-null results are cached. Readers return an empty string on
                        // failure, and that empty string is cached too.
                        if (loaded != null) {
                            try {
                                Map<String, String> cacheMap = companion.getCache();
                                String json = loaded;
                                if (json == null) {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                                cacheMap.put(framePath, json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The field is read at delivery time, so if stop has cleared it meanwhile
                        // the result is dropped.
                        LoadCallback callback = listener;
                        if (callback != null) {
                            callback.onLoaded(framePath, loaded);
                        }
                    }
                }).start();
            } else {
                // On a cache hit the callback runs synchronously on the calling thread, and it
                // still goes through the handler before playing.
                LoadCallback loadCallback = this.listener;
                if (loadCallback != null) {
                    loadCallback.onLoaded(framePath, this.path);
                }
            }
        }
    }

    /**
     * Synchronized on this player, so concurrent loads from the same player read one at a time;
     * loads from different players can overlap.
     */
    public final synchronized String readFileText(String path) {
        if (path == null) {
            return "";
        }
        try {
            if (ActionPlayer2.Companion.isUseAoe()) {
                return AoeUtils.decodeString(path);
            }
            return ZoeUtils.decrypt(path);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public final synchronized String readAssetText(AssetManager assetManager, String assetPath) {
        if (assetManager == null || assetPath == null) {
            return "";
        }
        try {
            if (ActionPlayer2.Companion.isUseAoe()) {
                return AoeUtils.loadAssetString(assetManager, assetPath);
            }
            return ZoeUtils.decryptAsset(assetManager, assetPath);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override // com.cytevex.widget.ActionPlayer2
    public void stop() {
        try {
            // Listener removal and view removal sit in one try, so an exception in one step skips
            // the rest and is only printed.
            getLottieView().removeAllLottieOnCompositionLoadedListener();
            getLottieView().removeAllAnimatorListeners();
            getLottieView().removeAllUpdateListeners();
            // Clearing the callback keeps a load still running on its thread from delivering its
            // result.
            this.listener = null;
            FrameLayout frameLayout = this.view;
            if (frameLayout != null) {
                frameLayout.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.cytevex.widget.ActionPlayer2
    public void attachView(ActionPlayView actionPlayView) {
        Intrinsics.checkNotNullParameter(actionPlayView, "actionPlayView");
        this.view = actionPlayView;
        int sdkInt = Build.VERSION.SDK_INT;
        // API 21, 22 and 23 get software rendering; other levels keep the view's default render
        // mode.
        if (sdkInt == Build.VERSION_CODES.LOLLIPOP || sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1 || sdkInt == Build.VERSION_CODES.M) {
            getLottieView().setRenderMode(RenderMode.SOFTWARE);
        }
        // The watermark is added before the Lottie view, so the FrameLayout draws the animation on
        // top of it.
        if (actionPlayView.getShow2DWatermark()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.img_2d_player_watermark);
            FrameLayout frameLayout = this.view;
            if (frameLayout != null) {
                frameLayout.addView(imageView);
            }
            // Layout params exist only after addView, which assigns defaults.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        FrameLayout frameLayout = this.view;
        if (frameLayout != null) {
            frameLayout.addView(getLottieView());
        }
        // The repeat count is set once here, so every animation loaded later loops until paused or
        // stopped.
        getLottieView().setRepeatCount(LottieDrawable.INFINITE);
        ViewGroup.LayoutParams lottieParams = getLottieView().getLayoutParams();
        lottieParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lottieParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The callback can be called from a loader thread, so it only posts work and touches the
        // view inside the handler's runnable.
        this.listener = new LoadCallback() {
            @Override
            public void onLoaded(final String path, final String json) {
                Intrinsics.checkNotNullParameter(path, "path");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result is ignored and the current animation keeps playing.
                        if (json != null && json.length() != 0) {
                            // Only play if the loaded animation still matches the current frames
                            if (Intrinsics.areEqual(path, resolveFramePath(actionFrames))) {
                                // The path doubles as the cache key Lottie uses for the parsed
                                // composition.
                                getLottieView().setAnimationFromJson(json, path);
                                enableSystemAnimations();
                                getLottieView().playAnimation();
                            }
                        }
                    }
                });
            }
        };
    }

    @Override // com.cytevex.widget.ActionPlayer2
    public boolean isPlaying() {
        return getLottieView().isAnimating();
    }

    @Override // com.cytevex.widget.ActionPlayer2
    public void pause() {
        if (getLottieView().isAnimating()) {
            getLottieView().pauseAnimation();
        }
    }

    // Forces the Lottie drawable to animate even when system animations are turned off
    private final void enableSystemAnimations() {
        try {
            Class<?> cls = getLottieView().getClass();
            // lottieDrawable and systemAnimationsEnabled are private fields looked up by name. If
            // either is missing, the exception is printed and playback goes on with the default
            // setting.
            Field declaredField = cls.getDeclaredField("lottieDrawable");
            Intrinsics.checkNotNullExpressionValue(declaredField, "lottieView.javaClass.get\u2026edField(\"lottieDrawable\")");
            declaredField.setAccessible(true);
            Object lottieDrawable = declaredField.get(getLottieView());
            try {
                Field enabledField = lottieDrawable.getClass().getDeclaredField("systemAnimationsEnabled");
                enabledField.setAccessible(true);
                enabledField.set(lottieDrawable, Boolean.TRUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // com.cytevex.widget.ActionPlayer2
    public void setActionFrames(ActionFrames frames) {
        // Null frames, or frames for which pickFrames finds nothing, leave the current frames and
        // animation untouched.
        if (frames != null) {
            ActionFrames picked = pickFrames(frames);
            if (picked != null) {
                this.actionFrames = picked;
                FrameLayout frameLayout = this.view;
                if (frameLayout != null) {
                    // Without an attached view no load is scheduled, though the frames are still
                    // stored. The runnable reads the actionFrames field when it runs, so if two
                    // calls come quickly, both loads use the newer frames.
                    frameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            loadAnimation(getContext().getAssets(), actionFrames);
                        }
                    });
                }
            }
        }
    }

    public final ActionFrames pickFrames(ActionFrames frames) {
        Intrinsics.checkNotNullParameter(frames, "actionFrames");
        // Frames of type 1 are used as they are; otherwise the type-1 entry of the downloaded map
        // is used, which may be null.
        if (frames.getType() != 1) {
            return (ActionFrames) frames.getDownloadedActionFramesMap().get(1);
        }
        return frames;
    }

    @Override // com.cytevex.widget.ActionPlayer2
    public void resume() {
        // resume does nothing while the animation is already running.
        if (!getLottieView().isAnimating()) {
            getLottieView().resumeAnimation();
        }
    }
}
