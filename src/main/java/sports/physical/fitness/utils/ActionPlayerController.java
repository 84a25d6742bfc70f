package sports.physical.fitness.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cytevex.widget.ActionPlayView;

import java.util.Map;

/**
 * Every call does nothing until setupPlayer has stored a view.
 */
public final class ActionPlayerController {

    private ActionPlayView actionPlayView;

    public final void pause() {
        ActionPlayView performPlayer = this.actionPlayView;
        if (performPlayer != null) {
            performPlayer.pause();
        }
    }

    public final void release() {
        ActionPlayView performPlayer = this.actionPlayView;
        if (performPlayer != null) {
            performPlayer.stop();
        }
    }

    public final void resume() {
        ActionPlayView performPlayer = this.actionPlayView;
        if (performPlayer != null) {
            if (!performPlayer.isPlaying()) {
                performPlayer = this.actionPlayView;
                performPlayer.resume();
            }
        }
    }


    /**
     * With null workoutData, this returns before storing the view. position must be a valid index
     * into getActionItems(). If the downloaded frames map has key 1, the player is a
     * LottieActionPlayer. Otherwise a NonCancelableWidget is used only when getCurrentPath() is
     * non-empty, and if not, the view keeps its previous player.
     */
    public final void setupPlayer(Context context, com.cylalor.workouthelper.vo.WorkoutData workoutData, int position, ActionPlayView actionPlayView) {
        if (workoutData == null) {
           return;
        }
        this.actionPlayView = actionPlayView;
        Integer actionId = workoutData.getActionItems().get(position).actionId;
        com.cylalor.workouthelper.vo.ActionFrames actionFrames = workoutData.getActionFramesMap().get(actionId);
        if (actionFrames != null) {
            Map actions = actionFrames.getDownloadedActionFramesMap();
            // The view is already stored at this point, so pause, resume and release still act on
            // it.
            if (actions == null) {
                return;
            }
            ActionPlayView playView = null;
            if (actions.containsKey(Integer.valueOf(1))) {
                com.cytevex.widget.LottieActionPlayer player = new com.cytevex.widget.LottieActionPlayer(context);
                playView = this.actionPlayView;
                if (playView != null) {
                    playView.setPlayer(player);
                }
            } else {
               boolean exists = !TextUtils.isEmpty(actionFrames.getCurrentPath());
                if (exists) {
                    NonCancelableWidget imagePlayer = new NonCancelableWidget(context);
                    ActionPlayView currentView = this.actionPlayView;
                    if (currentView != null) {
                        currentView.setPlayer(imagePlayer);
                    }
                }
            }

            // setActionFrames is called whichever player branch ran.
            playView = this.actionPlayView;
            if (playView != null) {
                playView.setActionFrames(actionFrames);
            }

        }
    }

}
