/*
 * Row holder for an add-goal button with a library entry beside it. The constructor finds both
 * views once and wires click handlers that forward to whatever AddGoalListener is in the public
 * listener field. A click made before a listener is assigned does nothing.
 */
package sports.physical.fitness.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obrobex.firebase_analytics.ActionTracker;

import sports.physical.fitness.R;

public class AddGoalViewHolder extends RecyclerView.ViewHolder {
    public TextView addGoalButton;
    public View libraryLayout;
    /**
     * The owning code assigns this after construction. It stays null until then, and both click
     * handlers check for that.
     */
    public AddGoalListener listener;

    public AddGoalViewHolder(View view) {
        super(view);
        this.addGoalButton = (TextView) view.findViewById(R.id.btn_add_goal);
        this.libraryLayout = view.findViewById(R.id.ly_library);
        this.addGoalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AddGoalViewHolder.this.listener != null) {
                    AddGoalViewHolder.this.listener.onAddGoalClick();
                }
            }
        });
        this.libraryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AddGoalViewHolder.this.listener != null) {
                    // Tracking runs only when a listener is present. The call is wrapped so an
                    // exception from it is printed and swallowed, and onLibraryClick still runs.
                    try {
                        ActionTracker.trackEvent(view.getContext(), "class入口", "点击添加目标旁边的library入口");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AddGoalViewHolder.this.listener.onLibraryClick();
                }
            }
        });
    }

    /**
     * These are the callbacks for this row's two tappable areas, the add-goal button and the
     * library layout.
     */
    public interface AddGoalListener {
        void onAddGoalClick();

        void onLibraryClick();
    }
}
