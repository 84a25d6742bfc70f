// Stand-in for MPAndroidChart (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected ViewPortHandler mViewPortHandler;
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLinePaint = new Paint();

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        this.mViewPortHandler = viewPortHandler;
        this.mTrans = trans;
        this.mAxis = axis;
        // The axis line paint keeps Paint's default hairline width here, while MPAndroidChart sets
        // it to 1.
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
