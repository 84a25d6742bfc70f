/*
 * Wraps a horizontal RecyclerView of DateAdapter rows. When a drag or fling settles,
 * updateSelectedDate takes the middle completely visible row, clamps it to maxDate's position,
 * scrolls it to a fixed offset and selects it. A tap selects a row directly unless its date is
 * after maxDate. Programmatic scrolls go through scrollToCenter, which detaches the scroll
 * listener for the duration of the call. The range and maxDate setters forward to the adapter and
 * then refresh every row.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.LocalDate;

import sports.physical.fitness.R;

public class HorizontalDatePicker extends LinearLayout {
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Kept in step with the adapter's maxDate by setMaxDate; both default to today.
     */
    private LocalDate maxDate = new LocalDate();

    public HorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public HorizontalDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    /**
     * 滑动到中心
     *
     * @param recyclerView
     */
    private void scrollToCenter(RecyclerView recyclerView, int newCenter) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

        // The target row is placed 125dp, half of 250dp converted to pixels, from the list's left
        // edge.
        int padding = DensityUtils.dp2px(getContext(), 250);
        // The listener is detached only while scrollToPositionWithOffset runs, so callbacks raised
        // during that call do not re-enter updateSelectedDate.
        this.recyclerView.removeOnScrollListener(scrollListener);
        lm.scrollToPositionWithOffset(newCenter, padding / 2);
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 获取到中心点的位置，并没有滚到中心点
     *
     * @param recyclerView
     */
    private void updateSelectedDate(RecyclerView recyclerView) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        DateAdapter dateAdapter = (DateAdapter) recyclerView.getAdapter();

        // 屏幕内第一个可见 item 的位置
        int first = lm.findFirstCompletelyVisibleItemPosition();

        // 屏幕内最后一个可见 item 的位置
        int last = lm.findLastCompletelyVisibleItemPosition();

        Log.e("HorizontalDatePicker", "First:" + first + "Last:" + last);

        // 计算「中间」位置，两种情况：
        // 1. 可见 item 为奇数：如 5 个可见 item，则中间位置为 2
        // 2. 可见 item 为偶数：如 6 个可见 item，则中间位置有 2 个，这里选择前面那个

        int center = 0;

        // last - first & 1 parses as (last - first) & 1, which tests whether the span is odd.
        // First 10 and last 14 give span 4 and centre 12. First 10 and last 15 give span 5 and
        // centre 10 + 2 = 12, the earlier of the two middle rows.
        if ((last - first & 1) != 0) {
            center = first + (last - first - 1) / 2;
        } else {
            center = first + (last - first) / 2;
        }

        //滑动到最晚日期的位置
        int maxDatePosition = dateAdapter.getPositionOf(maxDate);
        // Snaps back so that a drag past maxDate settles on maxDate itself; getPositionOf(maxDate)
        // is its day offset from startDate.
        if (center > maxDatePosition)
            center = maxDatePosition;

        scrollToCenter(recyclerView, center);
        Log.e("HorizontalDatePicker", "NewCenter:" + center);

        // Selecting through the adapter rebinds the changed rows and notifies its listener when
        // the date actually changed.
        dateAdapter.setSelectedDate(dateAdapter.getDateAt(center));
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_date_picker, this, true);

        recyclerView = (RecyclerView) findViewById(com.asthewind.yangqiworkout.R.id.zh);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);

        DateAdapter dateAdapter = new DateAdapter(getContext());

        recyclerView.setAdapter(dateAdapter);
        int position = dateAdapter.getPositionOf(dateAdapter.getSelectedDate());

        // The view has not been measured yet in the constructor, so getMeasuredWidth is 0 and the
        // selected date starts at the left edge.
        llm.scrollToPositionWithOffset(position, recyclerView.getMeasuredWidth() / 2);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state acts, so a date is picked once per settled scroll rather
                // than on every scrolled pixel.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d("HorizontalDatePicker", "Scroll state dragging");
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("HorizontalDatePicker", "Scroll state idle");
                    updateSelectedDate(recyclerView);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        ItemClickSupport.obtain(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int adapterPosition, View view) {
                DateAdapter dateAdapter = (DateAdapter) recyclerView.getAdapter();

                //如果选中的日期超过当日，则不许滑动到该日期
                if (dateAdapter.getDateAt(adapterPosition).isAfter(maxDate)) {
                    return;
                }

                dateAdapter.setSelectedDate(dateAdapter.getDateAt(adapterPosition));

                recyclerView.removeOnScrollListener(scrollListener);
                Log.d("HorizontalDatePicker", "Click:" + adapterPosition);
                scrollToCenter(recyclerView, adapterPosition);
                recyclerView.addOnScrollListener(scrollListener);
            }
        });
    }

    /**
     * The selected date is kept as it is, even if it falls outside the new range.
     */
    public void setDateRange(LocalDate startDate, LocalDate endDate) {
        DateAdapter dateAdapter = (DateAdapter) recyclerView.getAdapter();

        dateAdapter.setStartDate(startDate);
        dateAdapter.setEndDate(endDate);

        dateAdapter.notifyDataSetChanged();
    }

    public void setEndDate(LocalDate endDate) {
        DateAdapter dateAdapter = (DateAdapter) recyclerView.getAdapter();

        dateAdapter.setEndDate(endDate);

        dateAdapter.notifyDataSetChanged();
    }

    /**
     * Stored both here, for clamping scrolls and taps, and in the adapter, for greying rows.
     */
    public void setMaxDate(LocalDate date) {
        this.maxDate = date;
        DateAdapter dateAdapter = (DateAdapter) recyclerView.getAdapter();

        dateAdapter.setMaxDate(this.maxDate);

        dateAdapter.notifyDataSetChanged();
    }

    /**
     * Selects first, then scrolls to the position of whatever date the adapter now holds as
     * selected.
     */
    public void setSelectedDate(LocalDate selectedDate) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setSelectedDate(selectedDate);

        int position = adapter.getPositionOf(adapter.getSelectedDate());

        scrollToCenter(recyclerView, position);
    }

    public void setSelectedDateChangeListener(DateAdapter.OnDateSelectedListener listener) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setOnDateSelectedListener(listener);
    }

    public void setStartDate(LocalDate startDate) {
        DateAdapter dateAdapter = (DateAdapter) recyclerView.getAdapter();

        dateAdapter.setStartDate(startDate);

        dateAdapter.notifyDataSetChanged();
    }

}
