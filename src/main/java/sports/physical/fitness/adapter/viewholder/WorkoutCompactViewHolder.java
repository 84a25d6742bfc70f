/*
 * Holder for a compact workout card. The card and its start button share one click handler, which
 * reads an Integer position stored as the title view's tag. It passes that position to
 * onWorkoutAction of a WorkoutViewHolder.WorkoutClickListener. Other views are cached as public
 * fields for binding.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class WorkoutCompactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CardView card;
    public final View titleLayout;
    public final TextView title;
    public final TextView subTitle;
    public final ImageView imageWorkout;
    public final Button startButton;
    public final View progressLayout;
    public final View labelNew;
    /**
     * This stays null until assigned, and clicks are ignored while it is null.
     */
    public WorkoutViewHolder.WorkoutClickListener listener;

    public WorkoutCompactViewHolder(View view) {
        super(view);
        this.titleLayout = view.findViewById(R.id.title_layout);
        this.title = (TextView) view.findViewById(R.id.title);
        this.subTitle = (TextView) view.findViewById(R.id.sub_title);
        TextView descriptionView = (TextView) view.findViewById(R.id.description);
        this.imageWorkout = (ImageView) view.findViewById(R.id.image_workout);
        TextView dayLeftView = (TextView) view.findViewById(R.id.tv_day_left);
        TextView labelView = (TextView) view.findViewById(com.asthewind.yangqiworkout.R.id.a9o);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.startButton = (Button) view.findViewById(R.id.button_start);
        this.startButton.setOnClickListener(this);
        this.progressLayout = view.findViewById(R.id.progress_layout);
        this.labelNew = view.findViewById(R.id.label_new);
        this.card = (CardView) view.findViewById(R.id.card);
        this.card.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        WorkoutViewHolder.WorkoutClickListener workoutClickListener;
        // The card and the start button lead to the same call. The assignment inside the condition
        // reads the listener field once, so the null check and the call use the same reference.
        if ((view.getId() == R.id.card || view.getId() == R.id.button_start) && (workoutClickListener = this.listener) != null) {
            // Precondition: binding must set an Integer tag on title. A missing tag throws
            // NullPointerException on unboxing, and a tag of another type throws
            // ClassCastException.
            workoutClickListener.onWorkoutAction(((Integer) this.title.getTag()).intValue());
        }
    }
}
