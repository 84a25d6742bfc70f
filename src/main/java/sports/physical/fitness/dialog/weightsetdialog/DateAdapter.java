/*
 * Feeds a horizontal day strip in which position i shows startDate plus i days, and the count runs
 * through endDate inclusive. Each row shows the day of month and either a localized short weekday
 * or the "today" string. A row is dark when selected, light grey when after maxDate, and mid grey
 * otherwise. setSelectedDate rebinds the old and new rows and tells the listener, while
 * getPositionOf and getDateAt convert between dates and positions. The range and maxDate setters
 * only store values, so the caller must refresh the list.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import sports.physical.fitness.R;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {
    private LocalDate startDate;
    private LocalDate endDate;

    private LocalDate selectedDate;

    private LocalDate maxDate;

    private Context context;

    public interface OnDateSelectedListener {
        void onDateSelected(LocalDate oldDate, LocalDate newDate);
    }

    private OnDateSelectedListener listener;

    public static class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public TextView weekdayText;

        public DateViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.value_text);
            weekdayText = (TextView) itemView.findViewById(R.id.abbr_text);
        }
    }

    public DateAdapter(Context context) {
        // The default range runs from January 1 of this year to January 1 of next year, with today
        // selected; a non-leap year gives 365 days between them and so 366 rows.
        this(context, new LocalDate().withDayOfYear(1), new LocalDate().plusYears(1).withDayOfYear(1), new LocalDate());
    }

    public DateAdapter(Context context, LocalDate startDate, LocalDate endDate, LocalDate selectedDate) {
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
        this.selectedDate = selectedDate;
        // maxDate starts as today; later dates are only greyed here, and blocking them is left to
        // the caller.
        this.maxDate = new LocalDate();
    }

    public LocalDate getDateAt(int adapterPosition) {
        return startDate.plusDays(adapterPosition);
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        LocalDate localDate = startDate.plusDays(position);

        holder.dayText.setText(localDate.getDayOfMonth() + "");
        if (localDate.isEqual(new LocalDate())) {
            holder.weekdayText.setText(context.getResources().getString(R.string.today));
        } else {
            holder.weekdayText.setText(localDate.dayOfWeek().getAsShortText(context.getResources().getConfiguration().locale));
        }

        // Selection is checked first, so a selected date after maxDate still shows dark.
        if (localDate.isEqual(selectedDate)) {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.colorDark));
            holder.weekdayText.setTextColor(context.getResources().getColor(R.color.colorDark));
        } else if (localDate.isAfter(maxDate)) {//如果该日期晚于最晚可选日期
            holder.dayText.setTextColor(context.getResources().getColor(R.color.gray_d6));
            holder.weekdayText.setTextColor(context.getResources().getColor(R.color.gray_d6));
        } else {
            holder.dayText.setTextColor(context.getResources().getColor(R.color.gray_6d));
            holder.weekdayText.setTextColor(context.getResources().getColor(R.color.gray_6d));
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_item, parent, false);

        return new DateViewHolder(view);
    }

    /**
     * Day difference from startDate, e.g. startDate plus 9 days gives 9; dates before startDate
     * give negative positions.
     */
    public int getPositionOf(LocalDate localDate) {
        return Days.daysBetween(startDate, localDate).getDays();
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public void setMaxDate(LocalDate maxDate) {
        this.maxDate = maxDate;
    }

    public void setSelectedDate(LocalDate selectedDate) {
        // Selecting the current date again does nothing and does not notify the listener;
        // selectedDate must not be null here.
        if (!this.selectedDate.isEqual(selectedDate)) {
            LocalDate oldDate = this.selectedDate;
            int oldPosition = getPositionOf(oldDate);

            this.selectedDate = selectedDate;
            // Only the old and the new row are rebound, so only they change colour rather than the
            // whole list.
            notifyItemChanged(oldPosition);

            int newPosition = getPositionOf(this.selectedDate);

            notifyItemChanged(newPosition);

            if (listener != null) {
                listener.onDateSelected(oldDate, this.selectedDate);
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    @Override
    public int getItemCount() {
        // The +1 includes endDate, so equal start and end dates give one row.
        return Days.daysBetween(startDate, endDate).getDays() + 1;
    }
}
