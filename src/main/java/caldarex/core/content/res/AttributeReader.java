/*
 * Reads typed attribute values from a TypedArray, but only when the parser's current start tag
 * actually carries the attribute in the Android namespace. hasAttribute is the shared gate for
 * every reader. The caller passes the TypedArray from obtainAttributes, the parser on the same
 * element, the attribute name, and the attribute's index within the attrs array. When the tag
 * lacks the attribute, the numeric and boolean readers return the caller's default, readString and
 * peekValue return null, and readComplexColor wraps the default color.
 */
package caldarex.core.content.res;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class is used to read-out xml attribute values
 */
public class AttributeReader {
    /**
     * Presence is decided from the XML tag rather than the TypedArray, so a value that only a
     * theme or style would supply is ignored and the default is returned.
     */
    public static boolean readBoolean(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex,
            boolean defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return typedArray.getBoolean(attrIndex, defaultValue);
    }

    public static int readColor(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex,
            int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return typedArray.getColor(attrIndex, defaultValue);
    }

    public static ComplexColor readComplexColor(
            TypedArray typedArray,
            XmlPullParser parser,
            Resources.Theme theme,
            String attrName,
            int attrIndex,
            int defaultValue) {
        // A present attribute is split into an inline color literal, used as is, and anything
        // else, which is treated as a resource reference and inflated.
        if (hasAttribute(parser, attrName)) {
            TypedValue value = new TypedValue();
            typedArray.getValue(attrIndex, value);
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // Color.
                return ComplexColor.ofColor(value.data);
            } else {
                // Extract the complex color resource id, if given a color state list or a
                // normal color resource, attempt to inflate it.
                int complexColorResId = typedArray.getResourceId(attrIndex, 0);
                ComplexColor complexColor = ComplexColor.inflate(
                        typedArray.getResources(), complexColorResId, theme);
                if (complexColor != null) {
                    return complexColor;
                }
            }
        }
        // Reached in two cases: the attribute is absent, or inflate returned null for a present
        // non-literal value.
        return ComplexColor.ofColor(defaultValue);
    }

    public static float readFloat(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex,
            float defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return typedArray.getFloat(attrIndex, defaultValue);
    }

    public static int readInt(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex,
            int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return typedArray.getInt(attrIndex, defaultValue);
    }

    public static int readResourceId(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex,
            int defaultValue) {
        if (!hasAttribute(parser, attrName)) {
            return defaultValue;
        }
        return typedArray.getResourceId(attrIndex, defaultValue);
    }

    public static String readString(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }
        return typedArray.getString(attrIndex);
    }

    /**
     * The namespace is fixed, so attributes written under any other namespace prefix always report
     * as absent; getAttributeValue returns null for a missing attribute.
     */
    public static boolean hasAttribute(XmlPullParser parser, String attrName) {
        String attrNamespace =
                "http://schemas.android.com/apk/res/android";
        return parser.getAttributeValue(attrNamespace, attrName) != null;
    }

    /**
     * Without a theme, values come from the resources alone, so theme references are not resolved;
     * with a theme, defStyleAttr and defStyleRes are both 0, so no default style is applied.
     */
    public static TypedArray obtainAttributes(Resources res,
                                              Resources.Theme theme, AttributeSet set, int[] attrs) {
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * Returns the raw TypedValue without type conversion, or null when the tag lacks the
     * attribute.
     */
    public static TypedValue peekValue(
            TypedArray typedArray,
            XmlPullParser parser,
            String attrName,
            int attrIndex) {
        if (!hasAttribute(parser, attrName)) {
            return null;
        }
        return typedArray.peekValue(attrIndex);
    }
}
