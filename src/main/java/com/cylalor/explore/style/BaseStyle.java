/*
 * Shared parsing helpers for style classes that read JSON style definitions. The constructor
 * ignores its arguments, so subclasses parse their own fields and call these helpers for
 * gradients, shadow and corner flags.
 */
package com.cylalor.explore.style;

import android.graphics.Color;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseStyle<T> {

    public BaseStyle(JSONObject json, BaseStyle base) {
    }

    // Expects a JSON array of three entries: an int followed by two color strings
    public static int[] parseGradient(String gradientValue) {
        try {
            if (!TextUtils.isEmpty(gradientValue)) {
                JSONArray arr = new JSONArray(gradientValue);
                if (arr.length() == 3) {
                    return new int[]{arr.getInt(0), Color.parseColor(arr.getString(1))
                            , Color.parseColor(arr.getString(2))};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty input, an array whose length is not three, or any parse failure such as a bad
        // color string all end here with null.
        return null;
    }

    public boolean parseAllRadius(JSONObject json, boolean baseRadius) {
        if (json.has("all_radius")) {
            // Only the int 1 means true, e.g. 1 gives true and 2 gives false; a non-integer value
            // keeps the passed-in default.
            baseRadius = json.optInt("all_radius", baseRadius ? 1 : 0) == 1;
        }
        return baseRadius;
    }

    public boolean parseShadow(JSONObject json, boolean baseShadow) {
        if (json.has("shadow")) {
            baseShadow = json.optInt("shadow", baseShadow ? 1 : 0) == 1;
        }
        return baseShadow;
    }
}
