/*
 * Cover image settings read from one JSON element, optionally on top of a base CoverStyle, and
 * pushed onto a CoverView by apply. Image and gradient always come from the element itself.
 * Shadow, full-radius flag and radius fall back to the base's values when the element omits them.
 */
package com.cylalor.explore.style;

import android.text.TextUtils;

import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.view.CoverView;

import org.json.JSONObject;

public class CoverStyle extends BaseStyle<CoverView> {
    public String image;
    public int[] gradient;
    public boolean showShadow = false;
    public float radius = 0f;
    public boolean maxRadius = false;

    public CoverStyle(JSONObject json) {
        super(json, null);
        // A null element leaves every field at its default, so hasContent returns false.
        if (json == null) return;
        image = json.optString("datavalue");
        showShadow = parseShadow(json, showShadow);
        maxRadius = parseAllRadius(json, maxRadius);
        radius = (float) json.optDouble("radius", radius);
        gradient = parseGradient(json.optString("bggradientcolor"));
    }

    public CoverStyle(JSONObject json, CoverStyle base) {
        super(json, base);
        image = json.optString("datavalue");
        gradient = parseGradient(json.optString("bggradientcolor"));
        if (base != null) {
            maxRadius = parseAllRadius(json, base.maxRadius);
            showShadow = parseShadow(json, base.showShadow);
            radius = (float) json.optDouble("radius", base.radius);
        }
    }

    public boolean apply(CoverView view) {
        if (view == null) return false;
        view.setShowShadow(showShadow);
        view.setImage(image);
        view.setMaxRadius(maxRadius);
        // Full rounding overrides the fixed radius, so the dp value is converted to pixels only
        // when maxRadius is off.
        if (!maxRadius) {
            view.setRadius(DensityUtil.dpToPx(view.getContext(), radius));
        }
        view.setGradient(gradient);
        return hasContent();
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(image) || gradient != null;
    }
}
