/*
 * Holder for a last-workout card. The constructor caches the card's image, text, new-label, level
 * and time views for binding. It routes clicks on the cl_content ConstraintLayout to onClick,
 * which reports the holder's position to a LastWorkoutListener.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class LastWorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CardView card;
    public final ImageView imageLastWorkout;
    public final View labelNew;
    /**
     * This stays null until assigned, and clicks are dropped while it is null.
     */
    public LastWorkoutListener listener;
    public TextView mTvTime;
    public final TextView title;
    public final TextView description;
    public final ImageView levelIcon;

    public interface LastWorkoutListener {
        void onLastWorkoutClick(int pos);
    }

    public LastWorkoutViewHolder(View view) {
        super(view);
        this.imageLastWorkout = (ImageView) view.findViewById(R.id.image_last_workout);
        this.title = (TextView) view.findViewById(R.id.title);
        this.description = (TextView) view.findViewById(R.id.description);
        this.labelNew = view.findViewById(R.id.label_new);
        this.levelIcon = (ImageView) view.findViewById(R.id.iv_level);
        TextView lastExercise = (TextView) view.findViewById(R.id.tv_last_exercise);
        this.card = (CardView) view.findViewById(R.id.card);
        this.mTvTime = (TextView) view.findViewById(R.id.tv_time);
        ((ConstraintLayout) view.findViewById(R.id.cl_content)).setOnClickListener(this);
    }

    /**
     * This reports getLayoutPosition(), the position as last laid out. It can differ from the
     * adapter position while adapter changes are still waiting for the next layout pass.
     */
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onLastWorkoutClick(getLayoutPosition());
        }
    }
}
