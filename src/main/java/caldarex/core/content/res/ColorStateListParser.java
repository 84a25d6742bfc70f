/*
 * Builds a ColorStateList from a selector XML resource. parse skips to the first start tag,
 * parseSelector checks that it is named "selector", and parseItems turns each direct "item" child
 * into a state spec and a color. Specs and colors are kept in parallel arrays that ArrayUtils
 * grows. Attributes are resolved through the theme when one is given, and read without theme
 * lookups otherwise.
 */
package caldarex.core.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import caldarex.core.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ColorStateListParser {
    public static ColorStateList parse(Resources resources, XmlPullParser xmlPullParser, Resources.Theme theme) throws IOException, XmlPullParserException {
        AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);
        int next;
        do {
            // Event 2 is START_TAG and 1 is END_DOCUMENT, so a document that ends before any start
            // tag is rejected.
            next = xmlPullParser.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        return parseSelector(resources, xmlPullParser, attributeSet, theme);
    }

    public static ColorStateList parseSelector(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        String name = xmlPullParser.getName();
        if (!name.equals("selector")) {
            StringBuilder sb = new StringBuilder();
            sb.append(xmlPullParser.getPositionDescription());
            sb.append(": invalid color state list tag ");
            sb.append(name);
            throw new XmlPullParserException(sb.toString());
        }
        return parseItems(resources, xmlPullParser, attributeSet, theme);
    }

    private static ColorStateList parseItems(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        TypedArray typedArray;
        // Only items one level below the selector are read; deeper start tags are passed over.
        int innerDepth = xmlPullParser.getDepth() + 1;
        // Both arrays start with 20 slots and stay parallel, with entry count holding the next
        // item.
        int[][] stateSpecs = new int[20][];
        int[] colors = new int[stateSpecs.length];
        int count = 0;
        while (true) {
            int next = xmlPullParser.next();
            if (next == 1) {
                break;
            }
            int depth = xmlPullParser.getDepth();
            // Event 3 is END_TAG; an end tag above item depth is the selector closing, which ends
            // the loop.
            if (depth < innerDepth && next == 3) {
                break;
            }
            if (next == 2 && depth <= innerDepth && xmlPullParser.getName().equals("item")) {
                typedArray = obtainStyledAttributes(resources, theme, attributeSet, R.styleable.ColorStateListItem);
                // A missing android:color falls back to the given default color int.
                int color = typedArray.getColor(R.styleable.ColorStateListItem_android_color, -65281);
                float alpha = 1.0f;
                int androidAlphaIndex = R.styleable.ColorStateListItem_android_alpha;
                // android:alpha takes precedence over the app-namespace alpha; with neither set,
                // the factor stays 1.0.
                if (typedArray.hasValue(androidAlphaIndex)) {
                    alpha = typedArray.getFloat(androidAlphaIndex, 1.0f);
                } else {
                    int alphaIndex = R.styleable.ColorStateListItem_alpha;
                    if (typedArray.hasValue(alphaIndex)) {
                        alpha = typedArray.getFloat(alphaIndex, 1.0f);
                    }
                }
                // Recycled here because only the raw attribute set is read after this point.
                typedArray.recycle();
                int attributeCount = attributeSet.getAttributeCount();
                int[] stateSpec = new int[attributeCount];
                int stateCount = 0;
                for (int i = 0; i < attributeCount; i++) {
                    int attributeNameResource = attributeSet.getAttributeNameResource(i);
                    // Color and alpha attributes are values, not states, so they are left out of
                    // the spec; every other attribute is treated as a state.
                    if (!(attributeNameResource == android.R.attr.color || attributeNameResource == android.R.attr.alpha || attributeNameResource == R.attr.alpha)) {
                        int nextStateCount = stateCount + 1;
                        // A state that is set to false is stored as its negated id.
                        if (!attributeSet.getAttributeBooleanValue(i, false)) {
                            attributeNameResource = -attributeNameResource;
                        }
                        stateSpec[stateCount] = attributeNameResource;
                        stateCount = nextStateCount;
                    }
                }
                // Cuts the spec down to the states actually found, so an item with no state
                // attributes gets an empty spec.
                int[] trimStateSet = StateSet.trimStateSet(stateSpec, stateCount);
                // Both appends write at the same count, and their results must be reassigned
                // because they may be new, larger arrays.
                colors = ArrayUtils.appendInt(colors, count, withAlpha(color, alpha));
                stateSpecs = ArrayUtils.appendElement(stateSpecs, count, trimStateSet);
                count++;
            }
        }
        // Copies exactly count entries so ColorStateList receives no unused trailing slots; with
        // no items both arrays are empty.
        int[] finalColors = new int[count];
        int[][] finalStateSpecs = new int[count][];
        System.arraycopy(colors, 0, finalColors, 0, count);
        System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, count);
        ColorStateList colorStateList = new ColorStateList(finalStateSpecs, finalColors);
        return colorStateList;
    }

    // Scales the color's own alpha by the given factor.
    private static int withAlpha(int color, float alpha) {
        // e.g. a color alpha of 200 with factor 0.5 gives round(100.0) = 100 in the top byte, and
        // the RGB bits are kept.
        return (color & 0xffffff) | (Math.round(((float) Color.alpha(color)) * alpha) << 24);
    }

    private static TypedArray obtainStyledAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        // Without a theme, attribute references to theme values in the item are not resolved.
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, attrs);
        }
        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }
}
