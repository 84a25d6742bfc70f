/*
 * Base contract for players that an ActionPlayView drives. Subclasses must implement attachment,
 * frame loading and the stop, pause, resume and isPlaying controls, while speed, gender, duration
 * and position default to no-ops or zero. The nested AssetPathUtils, reachable as Companion, holds
 * a process-wide useAoe switch and helpers that tell asset URLs from plain file paths.
 */
package com.cytevex.widget;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.workouthelper.vo.ActionFrames;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ActionPlayer2 {
    public static final AssetPathUtils Companion = new AssetPathUtils(null);
    /**
     * This is static, so one setting applies to every player; LottieActionPlayer reads it on each
     * load to choose between the AoeUtils and ZoeUtils readers.
     */
    private static boolean useAoe;
    private final Context context;

    public abstract void attachView(ActionPlayView actionPlayView);

    public void setPlayGender(boolean isGender) {
    }

    public void setPlaySpeed(float speed) {
    }

    public abstract void setActionFrames(ActionFrames actionFrames);

    public abstract void stop();

    public abstract void pause();

    public abstract void resume();

    public long getDuration() {
        return 0L;
    }

    public int getCurrentPosition() {
        return 0;
    }

    public abstract boolean isPlaying();

    public ActionPlayer2(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    protected final Context getContext() {
        return this.context;
    }

    public static final class AssetPathUtils {
        private AssetPathUtils() {
        }

        public final boolean isUseAoe() {
            return ActionPlayer2.useAoe;
        }

        public final void setUseAoe(boolean useAoe) {
            ActionPlayer2.useAoe = useAoe;
        }

        public final String getAssetRelativePath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            String substring = path.substring(StringsKt.indexOf(path, "file:///android_asset/", 0, false) + 22);
            Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
            return substring;
        }

        public final boolean isAssetPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            return !TextUtils.isEmpty(path) && StringsKt.indexOf(path, "file:///android_asset/", 0, false) >= 0;
        }

        public AssetPathUtils(DefaultConstructorMarker marker) {
            this();
        }
    }
}
