/*
 * Holder for a full workout card. It caches the title, subtitle, description, image, days-left,
 * label, circular progress and start views for binding. It also defines WorkoutClickListener,
 * which WorkoutCompactViewHolder uses as well. The card and the start button both route to
 * onClick, which passes the position stored as title's Integer tag to onWorkoutClick.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

import view.CircleProgress;

public class WorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CardView card;
    public final View titleLayout;
    public final TextView title;
    public final TextView subTitle;
    public final TextView description;
    public final ImageView imageWorkout;
    public final TextView tvDayLeft;
    public final TextView tvLabel;
    public final CircleProgress progress;
    public final Button startButton;
    public final View progressLayout;
    public final View labelNew;
    public WorkoutClickListener listener;

    /**
     * This holder calls onWorkoutClick, while WorkoutCompactViewHolder calls onWorkoutAction for
     * the same card and button clicks. Both receive the position from title's tag.
     */
    public interface WorkoutClickListener {
        void onWorkoutAction(int pos);

        void onWorkoutClick(int pos);
    }

    public WorkoutViewHolder(View view) {
        super(view);
        this.titleLayout = view.findViewById(R.id.title_layout);
        this.title = (TextView) view.findViewById(R.id.title);
        this.subTitle = (TextView) view.findViewById(R.id.sub_title);
        this.description = (TextView) view.findViewById(R.id.description);
        this.imageWorkout = (ImageView) view.findViewById(R.id.image_workout);
        this.tvDayLeft = (TextView) view.findViewById(R.id.tv_day_left);
        this.tvLabel = (TextView) view.findViewById(com.asthewind.yangqiworkout.R.id.a9o);
        this.progress = (CircleProgress) view.findViewById(R.id.progress);
        this.startButton = (Button) view.findViewById(R.id.button_start);
        this.startButton.setOnClickListener(this);
        this.progressLayout = view.findViewById(R.id.progress_layout);
        this.labelNew = view.findViewById(R.id.label_new);
        this.card = (CardView) view.findViewById(R.id.card);
        this.card.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id check means only the card and the start button trigger the callback, even if this
        // holder is also set as another view's listener.
        if (view.getId() == R.id.card || view.getId() == R.id.button_start) {
            WorkoutClickListener workoutClickListener = this.listener;
            if (workoutClickListener != null) {
                // Because the position comes from title's tag rather than the holder, binding must
                // refresh that tag each time the holder is reused. Otherwise the old position is
                // reported. A null or non-Integer tag throws here.
                workoutClickListener.onWorkoutClick(((Integer) this.title.getTag()).intValue());
            }
        }
    }
}
