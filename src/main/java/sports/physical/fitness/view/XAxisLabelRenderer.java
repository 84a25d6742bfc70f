package sports.physical.fitness.view;

import android.graphics.Canvas;

import e.d.a.a.j.t;

/**
 * 主要用于绘制 X 轴的值（隔一个绘制一个）
 */
public class XAxisLabelRenderer extends t {
    public XAxisLabelRenderer(e.d.a.a.k.j viewPortHandler, e.d.a.a.c.j xAxis, e.d.a.a.k.g_2 trans) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    protected void d(Canvas c, float x, float[] anchor, float offset) {
        // Draws every second label from `from`. Label i reads its y from anchor[i*2+1], so label 3
        // uses anchor[7].
        int from = h.d0() ? 0 : 1;
        int to = h.e0() ? h.n : (h.n - 1);
        for (int i = from;i<to;i+=2){
            c.drawText(h.p(i), x, anchor[i*2+1] + offset, e_4);
        }
    }
}
