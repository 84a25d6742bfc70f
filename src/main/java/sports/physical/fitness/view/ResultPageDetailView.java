package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Result-page detail card: a tap on it reports the action (open the history) to its listener.
 */
public class ResultPageDetailView extends FrameLayout {
    private ActionListener listener;

    public ResultPageDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAction();
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }
}
