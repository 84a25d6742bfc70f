/*
 * Draws one fixed-size calendar cell for the DayRecord given to setData. It paints a white
 * background and the day number centred, with a filled blue circle behind the number when that day
 * has recorded sessions. The size comes from the four-argument constructor and onMeasure reports
 * it unchanged, so the cell ignores layout constraints. setData must be called before the first
 * draw, since onDraw reads the record's history, month and dayOfMonth.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import java.util.Calendar;

import sports.physical.fitness.R;
import sports.physical.fitness.model.DayRecord;

public class CalendarDayView extends View {

    private Context context;
    private Paint paint;
    /**
     * Set to 26dp in pixels by the sized constructor; at density 2.0 that is 52 px, so the
     * circle's radius is 26 px.
     */
    private float circleDiameter;
    private int width;
    private int height;
    private Rect clipRect = null;
    /**
     * Month of the page that shows this cell; it is compared with data.month to grey out days from
     * neighbouring months.
     */
    private int currentMonth;
    private DayRecord data;

    public DayRecord getData() {
        return data;
    }

    public void setData(DayRecord data) {
        this.data = data;
    }

    public CalendarDayView(Context context, int currentMonth) {
        super(context);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        float dateTextSize = 14;
        float mdateMagin = 0;
        try {
            // If the dimension lookup throws, the 14 px default above is kept.
            dateTextSize = this.context.getResources().getDimension(R.dimen.calendar_date);
        }catch (Exception e){
            e.printStackTrace();
        }
        paint.setTextSize(dateTextSize);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setFakeBoldText(true);
        try {
            mdateMagin = context.getResources().getDimension(R.dimen.calendar_magin);
        }catch (Exception e){
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        float density = context.getResources().getDisplayMetrics().density;
        this.currentMonth = currentMonth;
    }

    public CalendarDayView(Context context, int width, int height, int currentMonth) {
        this(context, currentMonth);
        this.width = width;
        this.height = height;
        clipRect = new Rect(0, 0, width, height);
        circleDiameter = 26 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reused on every draw to receive the measured bounds of the day text.
     */
    Rect textBounds = new Rect();
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        canvas.drawRect(clipRect, paint);
        // Days with at least one session get the blue disc and white text. Other days get dark
        // translucent text when they fall in currentMonth and light grey text otherwise.
        if (data.history != null && data.history.getSessions().size() > 0) {
            paint.setColor(getResources().getColor(R.color.main_blue));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(width / 2f, height / 2f, circleDiameter / 2f, paint);
            paint.setColor(Color.WHITE);
        } else if (currentMonth == data.month) {
            paint.setColor(0x80333333);
        } else {
            paint.setColor(0xffd3d3d3);
        }

        String day = String.valueOf(data.dayOfMonth);

        float textSize = 14;
        try {
            // Replaces the constructor's text size on every draw; 14 px is used if the lookup
            // fails.
            textSize = context.getResources().getDimension(R.dimen.lw_calendar_date_text_size);
        }catch (Exception e){
            e.printStackTrace();
        }

        paint.setTextSize(textSize);
        paint.getTextBounds(day, 0, day.length(), textBounds);
        paint.setTextAlign(Paint.Align.CENTER);
        // Align.CENTER centres the text horizontally, and the baseline sits half the text height
        // below the middle. Integer division applies: a width of 45 and a text height of 15 give x
        // = 22 and a baseline of height/2 + 7.
        canvas.drawText(day, width / 2, height / 2 + textBounds.height() / 2, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores both measure specs; with the two-argument constructor the size stays 0 by 0.
        setMeasuredDimension(width, height);
    }
}
