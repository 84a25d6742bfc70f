/*
 * Draws one fixed-size calendar day cell. Unless the day's goal is reached, it draws the
 * day-of-month number inside a circle; once the goal is reached, it draws an icon that was scaled
 * to the cell when the view was built. A single Paint is reconfigured on every onDraw, and the
 * checked flag picks both the circle style and which icon is loaded. onMeasure reports the
 * constructor size whatever the parent asks, and goalReached is set only by the second
 * constructor.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sports.physical.fitness.R;
import sports.physical.fitness.data.DateFormatUtils;

public class CalendarDayView2 extends View {
    private Context mContext;
    private Paint paint;
    private boolean goalReached;

    private float strokeInset = 0;
    private long timeMillis;
    private float density;
    private int defaultTextColor = 0;
    private int goalColor = 0;
    private Bitmap bitmap;

    private boolean checked;

    private int width;

    private int height;


    public CalendarDayView2(Context context, long timeMillis, int width, int height, boolean check) {
        super(context);
        checked = check;
        this.width = width;
        this.height = height;
        this.mContext = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(mContext.getResources()
                .getDimension(R.dimen.calendar_date));

        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        // Half a dp in pixels, taken off the circle radius so the 1 dp stroke, centred on the
        // radius, stays inside the cell; with density 2 and width 40 the radius is 19 and the 2 px
        // stroke ends at 20.
        strokeInset = (float) (getResources().getDisplayMetrics().density * 0.5);

        Calendar today = Calendar.getInstance();
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        int todayMonth = today.get(Calendar.MONTH);
        int todayYear = today.get(Calendar.YEAR);
        density = context.getResources().getDisplayMetrics().density;
        this.timeMillis = timeMillis;
        goalColor = getResources().getColor(R.color.goal_color);
        defaultTextColor = 0xFFBABCBF;
        bitmap = BitmapFactory.decodeResource(getResources(),
                check ? R.drawable.weekgoal_check : R.drawable.ic_goal_complete);
        this.bitmap = scaleBitmap(bitmap, width, height);
    }

    /**
     * 将原图缩放到指定宽高 scaleWidth 目标宽度 scaleHeight 目标高度
     *
     * @return 缩放后的图片，失败时返回 null
     *
     */
    private Bitmap scaleBitmap(Bitmap source, int scaleWidth, int scaleHeight) {

        if (source == null) {

            return null;
        }

        Bitmap target = null;

        try {

            int width = source.getWidth();
            int height = source.getHeight();
            // 计算缩放比例
            Matrix matrix = new Matrix();
            // The x and y factors are independent, so aspect ratio is not kept: a 96×72 source
            // scaled to 48×48 uses 0.5 and about 0.667.
            matrix.preScale((float) scaleWidth / width, (float) scaleHeight / height);

            // 得到新的图片
            target = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);

        } catch (Exception e) {

            e.printStackTrace();

        }

        // createBitmap may return the source object itself when nothing changes; returning here
        // keeps that bitmap from being recycled below.
        if (source.equals(target)) {

            return target;

        }

        // 回收原图，之后不能再使用原图
        if (!source.isRecycled()) {

            source.recycle();

        }

        // Also reached when createBitmap threw: target is still null, the source has already been
        // recycled, and null is returned.
        if (target == null || target.isRecycled()) {

            return null;
        }

        return target;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Compares day-truncated timestamps, so any moment within the current day counts as today.
        boolean today = DateFormatUtils.truncateToDay(timeMillis)
                == DateFormatUtils.truncateToDay(System.currentTimeMillis());
        if (!goalReached) {
            // 画圆圈
            if (!checked) {
                paint.setColor(defaultTextColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density * 1.0F);
            } else {
                // No style is set here; the paint is FILL by default and is reset to FILL at the
                // end of every draw, so checked cells get a solid white disc.
                paint.setColor(mContext.getResources().getColor(R.color.white));
            }
            canvas.drawCircle(width / 2, height / 2, width / 2 - strokeInset, paint);


            String dayText = new SimpleDateFormat("d").format(new Date(timeMillis));
            if (checked) {
                paint.setTextSize(mContext.getResources().getDimension(R.dimen.calendar_date_new));
                Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                paint.setTypeface(font);
            } else {
                paint.setTextSize(mContext.getResources().getDimension(R.dimen.calendar_date));
            }
            if (today) {
                if (!checked) {
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                }
                paint.setColor(goalColor);
            } else {
                if (checked) {
                    paint.setColor(0xFFBBBBBB);
                } else {
                    paint.setColor(defaultTextColor);
                }
            }
            paint.setStyle(Paint.Style.FILL);

            // x centres the text by half its measured width; the baseline drops below centre by
            // 0.65 times the width of a 0 as a glyph-height estimate, so height 40 and a 10 px
            // digit put it at 26.5.
            canvas.drawText(dayText,
                    width / 2 - paint.measureText(dayText) / 2,
                    height / 2 + paint.measureText("0") * 1.3f / 2, paint);
        } else {
            // A failed decode or scale leaves bitmap null, and a goal-reached cell then draws
            // nothing.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(width, height);
    }

    public CalendarDayView2(Context context, int width, int height, long time, boolean reached,
                            boolean check) {
        this(context, time, width, height, check);
        Rect r = new Rect(0, 0, width, height);
        // Delegates with width, height and time reordered to fit the other constructor;
        // goalReached is set only after that call.
        goalReached = reached;
    }


}
