package sports.physical.fitness.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.data.Entry;

/**
 * 主要用于描绘曲线，将曲线的值添加到曲线图上
 */
public class LineHighlightRenderer extends e.d.a.a.j.j {

    public LineHighlightRenderer(e.d.a.a.f.a.g_2 chart, e.d.a.a.a.a_2 animator, e.d.a.a.k.j viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    /**
     * Highlights are skipped when their set is missing or set.K0() is false. Each highlight's draw
     * position is set to the pixel point before the marker is drawn.
     */
    @Override
    public void d(Canvas c, e.d.a.a.e.d_2[] highlights) {
        com.github.mikephil.charting.data.h_2 lineData = h.getLineData();
        for (e.d.a.a.e.d_2 high : highlights) {
            e.d.a.a.f.b.f_2 set = (e.d.a.a.f.b.f_2) lineData.e(high.d());
            if (set == null || !set.K0()) continue;
            final Entry e = set.s(high.h(),high.j());
            if(h(e,set)){
                final e.d.a.a.k.d_2 pix = h.c(set.E0()).e(e.f(), e.c() * b.b());
                high.m((float) pix.r, (float) pix.s);
                j(c, (float) pix.r, (float) pix.s, set);
            }
        }
    }

    /**
     * The marker is drawn as a white disk, then a small dot in the set colour, then a ring. The
     * white fill comes first so it covers the line under the marker.
     */
    @Override
    protected void j(Canvas c, float x, float y, e.d.a.a.f.b.h_2 set) {
        d.setStyle(Paint.Style.FILL);
        d.setColor(android.graphics.Color.WHITE);
        c.drawCircle(x,y, e.d.a.a.k.i_2.e(5.5f),d);
        d.setColor(set.C0());
        c.drawCircle(x,y, e.d.a.a.k.i_2.e(1.6f),d);
        d.setStyle(Paint.Style.STROKE);
        d.setStrokeWidth(set.A());
        c.drawCircle(x,y, e.d.a.a.k.i_2.e(5.5f),d);
    }

    /**
     * Draws the set as a smooth cubic curve through entries f.a to f.a + f.c inclusive. Nothing is
     * traced when f.c is below 1.
     */
    @Override
    protected void o(e.d.a.a.f.b.f_2 dataSet) {
        b.b();
        e.d.a.a.k.g_2 trans = h.c(dataSet.E0());
        f.a(h, dataSet);
        dataSet.D();
        if(f.c>=1){
            int index = f.a;
            float curX = Float.NaN;
            float prevX = Float.NaN;
            float curY = Float.NaN;
            float prevPrevX = Float.NaN;
            float prevY = Float.NaN;
            float prevPrevY = Float.NaN;
            // 循环绘制每一条曲线上的点
            while (index <= f.c + f.a) {
                if (Float.isNaN(curX)) {
                    Entry cur = dataSet.N(index);
                    curX = cur.f();
                    curY = cur.c();
                }
                // A missing neighbour at the start repeats the nearest point, so the first segment
                // does not overshoot.
                if (Float.isNaN(prevX)) {
                    if (index > 0) {
                        Entry prev = dataSet.N(index - 1);
                        prevX = prev.f();
                        prevY = prev.c();
                    } else {
                        prevX = curX;
                        prevY = curY;
                    }
                }
                if (Float.isNaN(prevPrevX)) {
                    if (index > 1) {
                        Entry prevPrev = dataSet.N(index - 2);
                        prevPrevX = prevPrev.f();
                        prevPrevY = prevPrev.c();
                    } else {
                        prevPrevX = prevX;
                        prevPrevY = prevY;
                    }
                }
                float nextY;
                float nextX;
                // At the last entry the next point repeats the current one.
                if (index < dataSet.G0() - 1) {
                    Entry next = dataSet.N(index + 1);
                    nextX = next.f();
                    nextY = next.c();
                } else {
                    nextX = curX;
                    nextY = curY;
                }
                if (index == 0) {
                    m.moveTo(curX, curY);
                } else {
                    // Control points follow the neighbours' slope, scaled by 0.16. With x at 0,
                    // 10, 20 and 30 for prevPrev, prev, cur and next, the controls fall at x 13.2
                    // and 16.8.
                    float firstControlX = (curX - prevPrevX) * 0.16F + prevX;
                    float firstControlY = (curY - prevPrevY) * 0.16F + prevY;
                    float secondControlX = curX - (nextX - prevX) * 0.16F;
                    float secondControlY = curY - (nextY - prevY) * 0.16F;
                    // 控制点的 x 限制在前一个点和当前点之间，避免曲线回折
                    if (firstControlX > curX) {
                        firstControlX = curX;
                    }
                    if (secondControlX > curX) {
                        secondControlX = curX;
                    }
                    // Relies on entries sorted by ascending x.
                    float clampedFirstX = firstControlX < prevX ? prevX : firstControlX;
                    float clampedSecondX = secondControlX < prevX ? prevX : secondControlX;
                    m.cubicTo(clampedFirstX, firstControlY, clampedSecondX, secondControlY, curX, curY);
                }
                index++;
                // Shift the window by one. cur already holds the next entry, so that entry is not
                // read twice.
                prevPrevX = prevX;
                prevPrevY = prevY;
                prevX = curX;
                prevY = curY;
                curX = nextX;
                curY = nextY;
            }
        }
        if (dataSet.P()) {
            n.reset();
            n.addPath(m);
            // A failure while filling is only printed, so the line itself is still drawn.
            try {
                p(k, dataSet, n, trans, f);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        c.setColor(dataSet.I0());
        c.setStyle(Paint.Style.STROKE);
        trans.i(m);
        k.drawPath(m, c);
        c.setPathEffect(null);
        // Cleared so the next data set starts a new path.
        m.reset();
    }

}
