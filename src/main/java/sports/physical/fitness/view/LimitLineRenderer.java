package sports.physical.fitness.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import e.d.a.a.j.q;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis renderer that also draws text labels for the limit lines held in mLimitLines.
 */
public class LimitLineRenderer extends q {
    private Paint linePaint;
    private List<LimitLine> mLimitLines = new ArrayList<>();

    public LimitLineRenderer(e.d.a.a.k.j viewPortHandler, e.d.a.a.c.i_2 yAxis, e.d.a.a.k.g_2 trans) {
        super(viewPortHandler, yAxis, trans);
        linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 绘制轴标签
     */
    @Override
    public void i(Canvas canvas) {
        if(h.f() && h.C()) {
            float lineHeight = h.e();
            e_4.setTypeface(h.c());
            e_4.setTextSize(h.b());
            e_4.setColor(h.a());

            e.d.a.a.k.e_2 pos = e.d.a.a.k.e_2.c(0.0F, 0.0F);
            if(h.U() == e.d.a.a.c.i_2.a_2.TOP) {
                pos.r = 0.5F;
                pos.s = 1.0F;
                g(canvas, this.a_10.j() - lineHeight, pos);
            } else if(h.U() == e.d.a.a.c.i_2.a_2.TOP_INSIDE) {
                pos.r = 0.5F;
                pos.s = 1.0F;
                g(canvas, this.a_10.j() + lineHeight + h.M, pos);
            } else if(h.U() == e.d.a.a.c.i_2.a_2.BOTTOM) {
                pos.r = 0.5F;
                pos.s = 0.0F;
                g(canvas, this.a_10.f() + lineHeight, pos);
            } else if(h.U() == e.d.a.a.c.i_2.a_2.BOTTOM_INSIDE) {
                pos.r = 0.5F;
                pos.s = 0.0F;
                g(canvas, this.a_10.f() - lineHeight - h.M, pos);
            } else {
                // Any other label position draws the limit-line labels first, then the axis labels
                // anchored below, 5 less than the BOTTOM offset.
                pos.r = 0.5F;
                pos.s = 1.0F;
                drawLabels(canvas);
                pos.r = 0.5F;
                pos.s = 0.0F;
                g(canvas, this.a_10.f() + lineHeight - 5, pos);
            }

            e.d.a.a.k.e_2.e(pos);
        }
    }

    /**
     * 绘制轴线
     *
     * @param c
     */
    @Override
    public void j(Canvas c) {
        if (h.z() && h.f()) {
            f.setColor(h.m());
            f.setStrokeWidth(h.o());
            f.setPathEffect(h.n());
            if (h.U() == e.d.a.a.c.i_2.a_2.TOP || h.U() == e.d.a.a.c.i_2.a_2.TOP_INSIDE) {
                c.drawLine(a_10.h(), a_10.j(), a_10.i(), a_10.j(), f);
            }
            // BOTH_SIDED draws only the bottom line here, not the top one.
            if (h.U() == e.d.a.a.c.i_2.a_2.BOTTOM || h.U() == e.d.a.a.c.i_2.a_2.BOTTOM_INSIDE
                    || h.U() == e.d.a.a.c.i_2.a_2.BOTH_SIDED) {
                c.drawLine(a_10.h(), a_10.f(), a_10.i(), a_10.f(), f);
            }
        }
    }

    /**
     * Returns the backing list, not a copy. Callers add limit lines through it, and labels are
     * drawn in list order.
     */
    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }


    /**
     * 绘制限制线的标签
     *
     * @param canvas
     */
    public void drawLabels(Canvas canvas) {
        List<LimitLine> limitLines = getLimitLines();
        if (limitLines == null || limitLines.size() <= 0)
            return;
        float[] pts = new float[4];
        // 可见范围较大时按间隔跳过部分标签
        float intervalFloat = b.I / a_10.r();
        // For example, 250 gives an interval of 3 (every third label) and 150 gives 2. Anything up
        // to 100 draws every label.
        int interval = intervalFloat > 100 ? (int) (intervalFloat / 100 + 1) : 1;
        for (int i = 0; i < limitLines.size(); i += interval) {
            LimitLine l = limitLines.get(i);
            pts[0] = l.getLimit();
            pts[2] = l.getLimit();
            c.k(pts);

            pts[1] = a_10.j();
            pts[3] = a_10.f();
            linePaint.setStyle(android.graphics.Paint.Style.STROKE);
            linePaint.setColor(l.getLineColor());
            linePaint.setStrokeWidth(0.5f);
            String label = l.getLabel();
            // Lines with a null or empty label draw nothing in this loop.
            if (label != null && !label.equals("")) {
                linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                linePaint.setPathEffect(null);
                linePaint.setColor(l.getLabelColor());
                linePaint.setTextSize(e.d.a.a.k.i_2.e(12));
                linePaint.setAntiAlias(true);
                float markedOffsetY = e.d.a.a.k.i_2.e(5f);
                float offsetX = pts[0];
                float offsetY = a_10.j() - markedOffsetY;
                // Half-open bounds: a label exactly at a_10.i() is skipped.
                if (offsetX >= a_10.h() && offsetX < a_10.i()) {
                    canvas.drawText(label, offsetX, offsetY, linePaint);
                }
            }
        }
    }
}
