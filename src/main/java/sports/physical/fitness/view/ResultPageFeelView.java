/*
 * Shows three feel icons with labels on a result page and lets the user pick one. initView
 * inflates the layout, uses updateFeelViews to set all three to the grey unselected look, and
 * preselects the second icon without reporting it. Each tap resets the row, highlights the tapped
 * icon and its label, and reports its level (1 to 3). The report goes through selectFeel to
 * reportFeel, which logs it to two analytics trackers.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrobex.firebase_analytics.ActionTracker;
import com.obrobex.firebase_analytics.AnalyticsEvents;

import sports.physical.fitness.R;
import sports.physical.fitness.data.BaseChallenge;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AnalyticsHelper;

public final class ResultPageFeelView extends FrameLayout {

    /**
     * Static entry point used by the click listeners; it only forwards to reportFeel.
     */
    public static final void selectFeel(ResultPageFeelView feelView, int feel) {
        feelView.reportFeel(feel);
    }

    public ResultPageFeelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public ResultPageFeelView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        initView();
    }

    /**
     * Builds the label as type, a dash, the day index, then feel = n, with no space before feel.
     * For type T, day index D and feel 3 the label is T-Dfeel = 3.
     */
    private final void reportFeel(int feel) {
        StringBuilder sb = new StringBuilder();
        sb.append(PrefsCache.getCurrentType(getContext()));
        sb.append('-');
        sb.append(BaseChallenge.getCurrentDayIndex(getContext(), PrefsCache.getCurrentType(getContext())));
        sb.append("feel = ");
        sb.append(feel);
        ActionTracker.trackEvent(getContext(), "feel", sb.toString());
        // The second event carries the readable exercise type name and the feel level as a string.
        AnalyticsEvents.logFeelLevel(getContext(), AnalyticsHelper.getExerciseTypeName(getContext(), PrefsCache.getCurrentType(getContext())), "" + feel);
    }

    public final void initView() {
        // Inflated without a parent; the row only appears once addView below attaches it.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_result_feel, null);
        final ImageView feel1Iv = rootView.findViewById(R.id.iv_feel_1);
        final ImageView feel2Iv = rootView.findViewById(R.id.iv_feel_2);
        final ImageView feel3Iv = rootView.findViewById(R.id.iv_feel_3);
        final TextView feel1Tv = rootView.findViewById(R.id.tv_feel_1);
        final TextView feel2Tv = rootView.findViewById(R.id.tv_feel_2);
        final TextView feel3Tv = rootView.findViewById(R.id.tv_feel_3);
        // The preselection only changes the look; nothing is reported until the user taps.
        updateFeelViews(feel1Iv, feel2Iv, feel3Iv, feel1Tv, feel2Tv, feel3Tv);
        feel2Iv.setImageResource(R.drawable.icon_exefin_feel02_b);
        feel2Tv.setTextColor(getContext().getResources().getColor(R.color.black));
        feel1Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Each handler first resets all three icons, so only one icon is highlighted at a
                // time.
                updateFeelViews(feel1Iv, feel2Iv, feel3Iv, feel1Tv, feel2Tv, feel3Tv);
                feel1Iv.setImageResource(R.drawable.icon_exefin_feel01_b);
                feel1Tv.setTextColor(getContext().getResources().getColor(R.color.black));
                ResultPageFeelView.selectFeel(ResultPageFeelView.this, 1);
            }
        });

        feel2Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                updateFeelViews(feel1Iv, feel2Iv, feel3Iv, feel1Tv, feel2Tv, feel3Tv);
                feel2Iv.setImageResource(R.drawable.icon_exefin_feel02_b);
                feel2Tv.setTextColor(getContext().getResources().getColor(R.color.black));
                ResultPageFeelView.selectFeel(ResultPageFeelView.this, 2);
            }
        });

        feel3Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                updateFeelViews(feel1Iv, feel2Iv, feel3Iv, feel1Tv, feel2Tv, feel3Tv);
                feel3Iv.setImageResource(R.drawable.icon_exefin_feel03_b);
                feel3Tv.setTextColor(getContext().getResources().getColor(R.color.black));
                ResultPageFeelView.selectFeel(ResultPageFeelView.this, 3);
            }
        });

        try {
            addView(rootView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets all three icons to their unselected drawables and all three labels to grey; callers
     * then highlight the chosen one.
     */
    public final void updateFeelViews(ImageView feel1Iv, ImageView feel2Iv, ImageView feel3Iv, TextView feel1Tv, TextView feel2Tv, TextView feel3Tv) {
        feel1Iv.setImageResource(R.drawable.icon_exefin_feel01_a);
        feel2Iv.setImageResource(R.drawable.icon_exefin_feel02_a);
        feel3Iv.setImageResource(R.drawable.icon_exefin_feel03_a);
        feel1Tv.setTextColor(getContext().getResources().getColor(R.color.gray_888));
        feel2Tv.setTextColor(getContext().getResources().getColor(R.color.gray_888));
        feel3Tv.setTextColor(getContext().getResources().getColor(R.color.gray_888));
    }
}
