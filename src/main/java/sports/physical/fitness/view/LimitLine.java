/*
 * Holds one x-axis limit value plus the line colour, label colour and label text that
 * LimitLineRenderer reads; only the limit lacks a setter.
 */
package sports.physical.fitness.view;

import android.graphics.Color;

/**
 * 限制线
 */

public class LimitLine {

    private int limit = -1;
    private int lineColor = Color.rgb(237, 91, 91);
    private int labelColor = Color.BLACK;
    /**
     * Empty by default, and the renderer draws no text for an empty or null label.
     */
    private String label = "";

    public LimitLine(int limit) {
        this.limit = limit;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }
}
