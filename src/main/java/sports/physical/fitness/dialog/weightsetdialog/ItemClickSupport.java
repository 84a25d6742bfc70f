/*
 * Routes taps and long presses on RecyclerView rows to callbacks that receive the row's adapter
 * position. obtain keeps one instance per RecyclerView by storing it as a view tag. Each row gets
 * the shared click handlers as it attaches to the window, but only if the matching callback is set
 * at that moment. Rows attached before a callback is set get no handler until they attach again.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import sports.physical.fitness.R;

public class ItemClickSupport {
    private final RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, int adapterPosition, View view);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, int adapterPosition, View view);
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets later obtain calls return this instance instead of adding another attach
        // listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    public static ItemClickSupport obtain(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);

        if (itemClickSupport == null) {
            itemClickSupport = new ItemClickSupport(recyclerView);
        }

        return itemClickSupport;
    }

    /**
     * 绑定点击监听
     *
     * @param listener
     * @return
     */
    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    //clickListener用于绑定在子项上，监听子项的点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback is checked at click time. getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1) while an adapter update is pending.
            if (itemClickListener != null) {
                //获得RecyclerView的子项的view的viewHolder
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                //回调点击事件
                itemClickListener.onItemClick(recyclerView, holder.getAdapterPosition(), v);
            }
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (itemLongClickListener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // Returns the callback's result as the consumed flag; with no callback set, the
                // long press is not consumed.
                return itemLongClickListener.onItemLongClick(recyclerView, holder.getAdapterPosition(), v);
            }
            return false;
        }
    };

    //此接口的方法用于给RecyclerView的所有子项绑定点击事件
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // One shared listener instance serves every row; the row's holder is looked up from
            // the clicked view when the click arrives.
            if (itemClickListener != null) {
                //view是RecyclerView的子控件，这里就是子项
                view.setOnClickListener(clickListener);
            }
            if (itemLongClickListener != null) {
                view.setOnLongClickListener(longClickListener);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {

        }
    };
}
