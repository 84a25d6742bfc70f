/*
 * Four-tab bottom navigation bar that inflates layout_bottom_nav into itself. initViews fills
 * parallel lists, in tab order, with each tab's icon, label and clickable indicator; a list index
 * is the tab index, shared with selectedIcons and unselectedIcons. Tapping an indicator calls
 * select, which resets every tab to its unselected icon and gray label, then gives the chosen tab
 * its selected icon and a black label, and then notifies the listener. Calling select directly
 * does not notify, and the listener is dropped on detach.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sports.physical.fitness.R;

public final class MyBottomNavView extends FrameLayout {
    private final List<ImageView> imageViews;
    private final List<TextView> textViews;
    private final List<View> indicatorViews;
    private final List<Integer> selectedIcons;
    private final List<Integer> unselectedIcons;
    private FeelSelectListener listener;
    /**
     * Lazily created map from view id to found view. An id that finds nothing caches null, and its
     * lookup is repeated next time.
     */
    private HashMap viewCache;

    private final void initViews() {
        inflate(getContext(), R.layout.layout_bottom_nav, this);

        List<ImageView> imageViews = this.imageViews;
        imageViews.add((ImageView)findCachedView(R.id.iv_training));
        imageViews.add((ImageView)findCachedView(R.id.iv_dis));
        imageViews.add((ImageView)findCachedView(R.id.iv_report));
        imageViews.add((ImageView)findCachedView(R.id.iv_setting));
        List<TextView> textViews = this.textViews;
        textViews.add((TextView)findCachedView(R.id.tv_training));
        textViews.add((TextView)findCachedView(R.id.tv_dis));
        textViews.add((TextView)findCachedView(R.id.tv_report));
        textViews.add((TextView)findCachedView(R.id.tv_setting));
        List<View> indicatorViews = this.indicatorViews;
        indicatorViews.add(findCachedView(R.id.view_training));
        indicatorViews.add(findCachedView(R.id.view_dis));
        indicatorViews.add(findCachedView(R.id.view_report));
        indicatorViews.add(findCachedView(R.id.view_setting));

        // withIndex pairs each indicator with its tab position, which each click listener captures
        // as a final value.
        for (IndexedValue item : CollectionsKt.withIndex(this.indicatorViews)) {
            final int index = item.getIndex();
            View indicator = (View)item.getValue();
            indicator.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View clickedView) {
                    // The visual state is updated before the callback runs, so the listener sees
                    // the new tab already highlighted.
                    MyBottomNavView.this.select(index);
                    FeelSelectListener listener = MyBottomNavView.this.listener;
                    if (listener != null) {
                        listener.onSelected(index);
                    }

                }
            });
        }

    }

    private final void resetState() {
        for (IndexedValue item : CollectionsKt.withIndex(this.imageViews)) {
            ((ImageView)item.getValue()).setImageResource(this.unselectedIcons.get(item.getIndex()));
        }

        for (TextView textView : this.textViews) {
            Context context = this.getContext();
            textView.setTextColor(context.getResources().getColor(R.color.gray_888));
        }

    }

    public final void select(int index) {
        // Out-of-range indexes are ignored entirely, leaving the current highlight in place.
        if (index >= 0 && index < this.selectedIcons.size()) {
            this.resetState();
            // getOrNull tolerates view lists shorter than the icon lists.
            ImageView imageView = CollectionsKt.getOrNull(this.imageViews, index);
            if (imageView != null) {
                imageView.setImageResource(this.selectedIcons.get(index));
            }

            TextView textView = CollectionsKt.getOrNull(this.textViews, index);
            if (textView != null) {
                Context context = this.getContext();
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After reattachment, setListener must be called again to receive callbacks.
        this.listener = null;
    }

    public final void setListener(FeelSelectListener listener) {
        this.listener = listener;
    }

    public MyBottomNavView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The lists are created before initViews, which fills them.
        this.imageViews = new ArrayList<>();
        this.textViews = new ArrayList<>();
        this.indicatorViews = new ArrayList<>();
        // Icon order must match the tab order used in initViews: training, dis, report, then
        // setting.
        this.selectedIcons = CollectionsKt.mutableListOf(new Integer[]{R.drawable.icon_botbar_b_training, R.drawable.icon_botbar_b_dis, R.drawable.icon_botbar_b_report, R.drawable.icon_botbar_b_me});
        this.unselectedIcons = CollectionsKt.mutableListOf(new Integer[]{R.drawable.icon_botbar_a_training, R.drawable.icon_botbar_a_dis, R.drawable.icon_botbar_a_report, R.drawable.icon_botbar_a_me});
        this.initViews();
    }

    public MyBottomNavView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        this.imageViews = new ArrayList<>();
        this.textViews = new ArrayList<>();
        this.indicatorViews = new ArrayList<>();
        this.selectedIcons = CollectionsKt.mutableListOf(new Integer[]{R.drawable.icon_botbar_b_training, R.drawable.icon_botbar_b_dis, R.drawable.icon_botbar_b_report, R.drawable.icon_botbar_b_me});
        this.unselectedIcons = CollectionsKt.mutableListOf(new Integer[]{R.drawable.icon_botbar_a_training, R.drawable.icon_botbar_a_dis, R.drawable.icon_botbar_a_report, R.drawable.icon_botbar_a_me});
        this.initViews();
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
