// Stand-in for the AndroidPicker WheelView (cn.qqtheme.framework), not served: a vertical wheel
// of text items, dragged to select; only the members the app calls.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
    private static final int VISIBLE = 5;
    private String[] items = new String[0];
    private int selected;
    private boolean cycleDisable;
    private float downY;
    private int downIndex;
    private DividerConfig divider;
    private OnItemSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16f);
    }

    public void setItems(String[] items, int index) {
        this.items = items;
        this.selected = Math.max(0, Math.min(index, items.length - 1));
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextSize(float sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setDividerConfig(DividerConfig config) {
        this.divider = config;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight(), cy = getHeight() / 2f;
        int n = items.length;
        for (int i = -VISIBLE / 2; i <= VISIBLE / 2 && n > 0; i++) {
            int idx = selected + i;
            if (cycleDisable && (idx < 0 || idx >= n)) continue;
            idx = ((idx % n) + n) % n;
            paint.setAlpha(i == 0 ? 255 : 120);
            canvas.drawText(items[idx], getWidth() / 2f, cy + i * h - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (divider != null) {
            Paint p = new Paint();
            p.setColor(divider.color);
            p.setAlpha(divider.alpha);
            p.setStrokeWidth(divider.thick);
            float inset = getWidth() * divider.ratio;
            canvas.drawLine(inset, cy - h / 2, getWidth() - inset, cy - h / 2, p);
            canvas.drawLine(inset, cy + h / 2, getWidth() - inset, cy + h / 2, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            downIndex = selected;
        } else if (items.length > 0) {
            // The selection follows the finger one item height per step and stops where the finger
            // lifts, with no fling, unlike the AndroidPicker wheel, which keeps scrolling after a
            // fast swipe.
            int idx = downIndex - Math.round((event.getY() - downY) / itemHeight());
            idx = cycleDisable ? Math.max(0, Math.min(idx, items.length - 1)) : ((idx % items.length) + items.length) % items.length;
            if (idx != selected) {
                selected = idx;
                invalidate();
                if (listener != null) listener.onSelected(idx);
            }
        }
        return true;
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    public static class DividerConfig {
        int color = 0xFF83CDE6;
        int alpha = 220;
        float ratio = 0.1f;
        float thick = 1f;

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }
    }
}
