/*
 * Holds one inflated row layout and caches its child views by id. obtain inflates a new holder
 * when there is no convertView. Otherwise it returns the holder the constructor stored in that
 * view's tag, so a recycled view must have come from this class.
 */
package sports.physical.fitness.widget.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private View rootView;
    private final SparseArray<View> views;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.views = new SparseArray<View>();
        // attachToRoot is false, so the parent supplies layout params without the row being added
        // to it.
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how obtain gets this holder back when the row view is recycled.
        rootView.setTag(this);
    }

    public static ViewHolder obtain(Context context, View convertView,
                                    ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            return holder;
        }
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            // An id with no matching view caches null, so the next call looks it up again.
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails only where the caller
        // assigns the result.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        // Null or empty text clears the view, so a recycled row never keeps the previous item's
        // text.
        if (!TextUtils.isEmpty(text)) {
            TextView tv = findView(viewId);
            tv.setText(text);
        } else {
            TextView tv = findView(viewId);
            tv.setText("");
        }

        return this;
    }
}
