/*
 * Icon image settings parsed from a JSON element, either alone or with a base IconStyle, and then
 * applied to an IconView. The base supplies shadow, full-radius and radius values the element
 * lacks. Image and gradient are always taken from the element.
 */
package com.cylalor.explore.style;

import android.text.TextUtils;

import com.cylalor.explore.util.DensityUtil;
import com.cylalor.explore.view.IconView;

import org.json.JSONObject;

public class IconStyle extends BaseStyle<IconView> {
    public String image;
    public int[] gradient;
    public boolean showShadow = false;
    public float radius = 0f;
    public boolean maxRadius = false;

    public IconStyle(JSONObject json) {
        super(json, null);
        image = json.optString("datavalue");
        showShadow = parseShadow(json, showShadow);
        maxRadius = parseAllRadius(json, maxRadius);
        radius = (float) json.optDouble("radius", radius);
        gradient = parseGradient(json.optString("bggradientcolor"));
    }

    public IconStyle(JSONObject json, IconStyle base) {
        super(json, base);
        image = json.optString("datavalue");
        gradient = parseGradient(json.optString("bggradientcolor"));
        if (base != null) {
            showShadow = parseShadow(json, base.showShadow);
            maxRadius = parseAllRadius(json, base.maxRadius);
            radius = (float) json.optDouble("radius", base.radius);
        }
    }

    public boolean apply(IconView view) {
        // Passing -1 for both sizes makes applyWithSize use the size-independent setMaxRadius
        // path.
        return applyWithSize(view, -1, -1);
    }

    public boolean applyWithSize(IconView view, int width, int height) {
        if (view == null) return false;
        view.setShowShadow(showShadow);
        view.setImage(image);
        if (maxRadius) {
            // The size-aware variant is used only when both dimensions are positive; e.g. width 40
            // with height 0 falls back to setMaxRadius.
            if (width > 0 && height > 0) {
                view.setMaxRadiusForSize(maxRadius, width, height);
            } else {
                view.setMaxRadius(maxRadius);
            }
        } else {
            view.setRadius(DensityUtil.dpToPx(view.getContext(), radius));
        }
        view.setGradient(gradient);
        // Reports whether anything visible was configured: a non-empty image or a parsed gradient.
        return hasContent();
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(image) || gradient != null;
    }
}
