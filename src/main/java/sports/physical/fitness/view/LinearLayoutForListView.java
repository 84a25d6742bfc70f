/*
 * Adds each row of a BaseAdapter as a direct child of a LinearLayout, with no view recycling. Rows
 * are rebuilt only when setAdapter is called; nothing listens for later adapter changes. The empty
 * view's visibility is updated only during that rebuild, so it must be set before setAdapter.
 * Clicks are reported through OnItemClickListener, which is looked up at click time and so may be
 * set after the adapter.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
    private View emptyView;
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void refreshItems() {
        if (adapter == null) {
            return;
        }
        // Shows the empty view for zero items and hides it otherwise; if no empty view is set,
        // this step does nothing.
        if (adapter.getCount() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Old rows are removed first, so calling setAdapter again replaces the rows instead of
        // adding to them.
        removeAllViews();
        int index = 0;
        while (index < adapter.getCount()) {
            // A null convertView makes the adapter create a fresh view for every row.
            View view = adapter.getView(index, null, null);
            // The item and position are captured when the rows are built, so a click reports them
            // even if the adapter's data has changed since.
            final Object item = adapter.getItem(index);
            final int position = index;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(clickedView, item, position);
                    }
                }
            });
            addView(view, index);
            index = index + 1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        refreshItems();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }
}
