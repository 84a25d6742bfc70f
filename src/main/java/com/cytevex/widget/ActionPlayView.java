/*
 * A FrameLayout that hosts an ActionPlayer2 and forwards playback calls to it. setPlayer stores
 * the player and has it attach itself to this view, and the player adds its own child views here.
 * Until a player is set, every query returns a zero or false default and every command does
 * nothing. The show2DWatermark flag comes from the layout attribute, and LottieActionPlayer reads
 * it only inside attachView.
 */
package com.cytevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytevex.widget.actionplayview.R;
import com.cylalor.workouthelper.vo.ActionFrames;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActionPlayView extends FrameLayout {
    private ActionPlayer2 player;

    private boolean show2DWatermark;

    public ActionPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.show2DWatermark = true;
        // Reads the show2DWatermark attribute, which defaults to true when absent. The TypedArray
        // is recycled right after, so it must not be used later.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionPlayView);
        this.show2DWatermark = a.getBoolean(R.styleable.ActionPlayView_show2DWatermark, true);
        a.recycle();
    }

    public ActionPlayView(Context context, AttributeSet attrs) {
        // Passes mask 4, so attrs is kept and defStyleAttr becomes 0. The call ends up as the
        // three-argument constructor with (context, attrs, 0).
        this(context, attrs, 0, 4, null);
    }

    public final ActionPlayer2 getPlayer() {
        return this.player;
    }

    public final boolean getShow2DWatermark() {
        return this.show2DWatermark;
    }

    public final int getCurrentPosition() {
        ActionPlayer2 player = this.player;
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public final long getDuration() {
        ActionPlayer2 player = this.player;
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public final boolean isPlaying() {
        ActionPlayer2 player = this.player;
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public final void setActionFrames(ActionFrames actionFrames) {
        ActionPlayer2 player = this.player;
        if (player != null) {
            player.setActionFrames(actionFrames);
        }
    }

    public final void setPlayGender(boolean isGender) {
        ActionPlayer2 player = this.player;
        if (player != null) {
            player.setPlayGender(isGender);
        }
    }

    public final void setPlaySpeed(float speed) {
        ActionPlayer2 player = this.player;
        if (player != null) {
            player.setPlaySpeed(speed);
        }
    }

    /**
     * Stores the player and calls attachView so it can add its views to this layout. Passing null
     * clears the reference without any call, and the previous player receives no call either.
     */
    public final void setPlayer(ActionPlayer2 player) {
        this.player = player;
        if (this.player != null) {
            ActionPlayer2 newPlayer = this.player;
            if (newPlayer != null) {
                newPlayer.attachView(this);
            }
        }
    }

    /**
     * Changing this after setPlayer does not add or remove a watermark already shown, since
     * LottieActionPlayer checks the flag only in attachView.
     */
    public final void setShow2DWatermark(boolean show) {
        this.show2DWatermark = show;
    }

    public final void pause() {
        ActionPlayer2 player = this.player;
        if (player != null) {
            player.pause();
        }
    }

    public final void resume() {
        ActionPlayer2 player = this.player;
        if (player != null) {
            player.resume();
        }
    }

    public final void stop() {
        ActionPlayer2 player = this.player;
        if (player != null) {
            player.stop();
        }
    }

    public ActionPlayView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask replaces attrs with null and bit 4 replaces defStyleAttr with 0; other bits
        // are ignored.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }
}
