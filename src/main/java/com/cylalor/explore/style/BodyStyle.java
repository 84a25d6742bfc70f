/*
 * Margin and background settings for the page body, parsed from JSON and combined by merge. A
 * value of -1 in any margin field means unset, which merge uses to skip that field.
 */
package com.cylalor.explore.style;

import android.graphics.Color;

import org.json.JSONObject;

public class BodyStyle extends BaseStyle {
    public int marginTop = -1;
    public int marginBottom = -1;
    public int marginLeft = -1;
    public int backgroundColor = Color.TRANSPARENT;
    public int itemMargin = -1;

    public BodyStyle() {
        super(null, null);
    }

    public BodyStyle(JSONObject json) {
        super(json, null);
        // Only keys present in the JSON override the -1 defaults.
        if (json.has("marginleft")) {
            marginLeft = json.optInt("marginleft");
        }
        if (json.has("margintop")) {
            marginTop = json.optInt("margintop");
        }
        if (json.has("marginbottom")) {
            marginBottom = json.optInt("marginbottom");
        }
        if (json.has("bgcolor")) {
            try {
                backgroundColor = Color.parseColor(json.getString("bgcolor"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (json.has("itemmargin")) {
            itemMargin = json.optInt("itemmargin");
        }
    }

    // Copies the non-negative margins of the given style; the background color is always taken over
    public synchronized BodyStyle merge(BodyStyle base) {
        if (base == null) return this;
        if (base.marginLeft >= 0) marginLeft = base.marginLeft;
        if (base.marginTop >= 0) marginTop = base.marginTop;
        if (base.marginBottom >= 0) marginBottom = base.marginBottom;
        // When the source had no bgcolor, this copies TRANSPARENT over the current color.
        backgroundColor = base.backgroundColor;
        if (base.itemMargin >= 0) itemMargin = base.itemMargin;
        return this;
    }

}
