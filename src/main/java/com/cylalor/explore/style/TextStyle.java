/*
 * Text, size, color, font and margin settings for a TextView, read from a JSON element or given as
 * plain text, and applied by apply or applyFormatted. The two-argument constructor fills gaps in
 * the element from a base style. Both apply methods set the size, color and typeface only when the
 * values pass their checks, leaving the view's own values otherwise. Both return whether the text
 * is non-empty.
 */
package com.cylalor.explore.style;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.cylalor.explore.util.DrawableTintUtils;
import com.cylalor.explore.util.FontManager;
import com.cylalor.explore.util.LocaleHelper;

import org.json.JSONObject;

import java.util.IllegalFormatException;

public class TextStyle extends BaseStyle<TextView> {

    public String text = "";
    /**
     * A value of -1 means no size, and apply then leaves the view's text size alone.
     */
    public int size = -1;
    /**
     * Accepted only if it contains '#' and has at least 7 characters, e.g. "#FF8800"; other values
     * are ignored when applying.
     */
    public String color = null;
    public int marginLeft = -1;
    public int marginRight = -1;
    /**
     * The base-style constructor treats 0 as unset, and apply skips the font lookup for values of
     * 1 or below.
     */
    public int fontFamily = 0;
    public int fontWeight = 0;

    public TextStyle(String text) {
        super(null, null);
        this.text = text;
    }

    public TextStyle(JSONObject json) {
        super(json, null);
        if (json == null) return;
        // optString yields an empty string for missing keys, so a missing color stays "" and apply
        // later ignores it.
        text = json.optString("datavalue");
        size = json.optInt("size", size);
        try {
            color = json.optString("color");
            fontFamily = json.optInt("fontfamily");
            fontWeight = json.optInt("fontweight");
        } catch (Exception e) {
            e.printStackTrace();
        }
        marginLeft = json.optInt("marginleft", marginLeft);
        marginRight = json.optInt("marginright", marginRight);
    }

    public TextStyle(JSONObject json, TextStyle baseStyle) {
        super(json, null);
        text = json.optString("datavalue");
        try {
            fontFamily = json.optInt("fontfamily");
            fontWeight = json.optInt("fontweight");
            color = json.optString("color");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (baseStyle != null) {
            size = json.optInt("size", baseStyle.size);
            marginLeft = json.optInt("marginleft", baseStyle.marginLeft);
            marginRight = json.optInt("marginright", marginRight);

            // An element color such as "red" or "#FFF" fails the same check apply uses, so the
            // base color is taken instead.
            if (TextUtils.isEmpty(color) || !color.contains("#") || color.length() < 7) {
                color = baseStyle.color;
            }
            if (fontFamily == 0) {
                fontFamily = baseStyle.fontFamily;
            }

            if (fontWeight == 0) {
                fontWeight = baseStyle.fontWeight;
            }
        }
    }

    public boolean apply(TextView view) {
        if (view == null) return false;
        view.setText(text);
        if (size > 0) {
            view.setTextSize(size);
        }
        if (!TextUtils.isEmpty(color) && color.contains("#") && color.length() >= 7) {
            try {
                view.setTextColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Families 0 and 1 keep the view's typeface, and a returned Typeface.DEFAULT is not
        // applied either.
        if (fontFamily > 1) {
            Typeface typeface = FontManager.getInstance().getTypeface(fontFamily, fontWeight);
            if (typeface != Typeface.DEFAULT) {
                view.setTypeface(typeface);
            }
        }
        return hasText();
    }

    public boolean applyFormatted(TextView view, int icon, String arg) {
        if (view == null) return false;
        // text is used as a format pattern with one argument, so it may consume at most one; a
        // pattern that cannot be formatted is shown as is.
        try {
            view.setText(String.format(text, arg));
        } catch (IllegalFormatException e) {
            view.setText(text);
        }
        if (size > 0) {
            view.setTextSize(size);
        }
        if (!TextUtils.isEmpty(color) && color.contains("#") && color.length() >= 7) {
            try {
                int colorInt = Color.parseColor(color);
                view.setTextColor(colorInt);
                // The icon is tinted with the text color, so it is drawn only when a valid color
                // exists. When isRtlLanguage is true it goes in the start slot of the relative
                // compound drawables, otherwise in the end slot.
                if (icon > 0) {
                    if (LocaleHelper.getInstance().isRtlLanguage(view.getContext())) {
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(DrawableTintUtils.getTintedDrawable(view.getContext(), icon, colorInt), null, null, null);
                    } else {
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, DrawableTintUtils.getTintedDrawable(view.getContext(), icon, colorInt), null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fontFamily > 1) {
            Typeface typeface = FontManager.getInstance().getTypeface(fontFamily, fontWeight);
            if (typeface != Typeface.DEFAULT) {
                view.setTypeface(typeface);
            }
        }
        return hasText();
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }
}
