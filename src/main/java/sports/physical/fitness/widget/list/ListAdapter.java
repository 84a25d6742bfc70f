/*
 * Adapts a List<T> to a BaseAdapter, using one layout id for every row. getView gets a ViewHolder
 * through ViewHolder.obtain, which reuses the holder tagged on convertView or inflates layoutId.
 * It passes the holder and the item to the subclass's bindView and returns the holder's root view.
 * Each item's id is its position.
 */
package sports.physical.fitness.widget.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected final int layoutId;

    public ListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    private ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        return holder;
    }

    @Override
    public int getCount() {
        // The list is read directly, so changes to it show after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = createViewHolder(position, convertView, parent);
        bindView(holder, getItem(position), position);
        return holder.getRootView();
    }

    public abstract void bindView(ViewHolder holder, T item, int position);
}
