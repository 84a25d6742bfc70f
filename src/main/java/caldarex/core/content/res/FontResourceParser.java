/*
 * Reads a font-family XML resource into one of two forms: FontFamilyFiles, which lists the fonts
 * declared as "font" children, or ProviderFamily, a FontRequest with a fetch strategy and timeout.
 * parse skips to the first start tag and passes it to parseFontFamily. parseFamily chooses the
 * form by whether the provider authority, package and query are all set. Provider certificates
 * come from an array resource and are Base64-decoded by readCertificates. parseFamily and
 * parseFontFile consume children with skipElement, so the parser ends on the end tag of the
 * element they read.
 */
package caldarex.core.content.res;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import caldarex.core.R;
import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourceParser {

    /**
     * Marker type shared by the two results of parseFamily, so callers test which one they
     * received.
     */
    public interface FontFamily {
    }

    public static final class FontFamilyFiles implements FontFamily {
        private final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return this.fonts;
        }
    }

    /**
     * One "font" entry: path is the string value of the font attribute, and resourceId is its
     * resource reference, 0 when it has none.
     */
    public static final class FontFile {
        private final String path;
        private String variationSettings;
        private int resourceId;
        private boolean italic;
        private int ttcIndex;
        private int weight;

        public FontFile(String path, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getPath() {
            return this.path;
        }

        public int getResourceId() {
            return this.resourceId;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    /**
     * fetchStrategy and fetchTimeout default to 1 and 500 when the XML does not set them.
     */
    public static final class ProviderFamily implements FontFamily {
        private final FontRequest request;
        private final int fetchTimeout;
        private final int fetchStrategy;

        public ProviderFamily(FontRequest providerRequest, int fetchStrategy, int fetchTimeout) {
            this.request = providerRequest;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
        }

        public int getFetchStrategy() {
            return this.fetchStrategy;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public int getFetchTimeout() {
            return this.fetchTimeout;
        }
    }

    private static int getAttributeType(TypedArray typedArray, int index) {
        // TypedArray.getType exists from Lollipop on; older releases read the value into a
        // TypedValue to get the same type code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return typedArray.getType(index);
        }
        TypedValue typedValue = new TypedValue();
        typedArray.getValue(index, typedValue);
        return typedValue.type;
    }

    public static FontFamily parse(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        int next;
        do {
            next = xmlPullParser.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        return parseFontFamily(xmlPullParser, resources);
    }

    /**
     * Returns a list of certificate sets, each a list of decoded byte arrays; certsId 0 or an
     * empty array gives an empty list.
     */
    public static List<List<byte[]>> readCertificates(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            ArrayList arrayList = new ArrayList();
            // An array of references holds several certificate sets; otherwise the array itself is one set.
            if (getAttributeType(typedArray, 0) == 1) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int resourceId = typedArray.getResourceId(i, 0);
                    if (resourceId != 0) {
                        arrayList.add(decodeCertificates(resources.getStringArray(resourceId)));
                    }
                }
            } else {
                arrayList.add(decodeCertificates(resources.getStringArray(certsId)));
            }
            return arrayList;
        } finally {
            // Recycles the array on every path, including the early return for an empty array.
            typedArray.recycle();
        }
    }

    private static FontFamily parseFontFamily(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // require throws unless the parser is on a start tag named "font-family".
        xmlPullParser.require(2, null, "font-family");
        if (xmlPullParser.getName().equals("font-family")) {
            return parseFamily(xmlPullParser, resources);
        }
        skipElement(xmlPullParser);
        return null;
    }

    private static FontFamily parseFamily(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // Attributes are read without a theme and recycled before the children are walked.
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), R.styleable.FontFamily);
        String authority = typedArray.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = typedArray.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = typedArray.getString(R.styleable.FontFamily_fontProviderQuery);
        int resourceId = typedArray.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int fetchStrategy = typedArray.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int fetchTimeout = typedArray.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        typedArray.recycle();
        // If any of the three provider attributes is missing, the family is read as a list of its
        // own font files.
        if (authority == null || providerPackage == null || query == null) {
            ArrayList arrayList = new ArrayList();
            // Stops on the family's end tag, because each child element is consumed whole by
            // parseFontFile or skipElement.
            while (xmlPullParser.next() != 3) {
                if (xmlPullParser.getEventType() == 2) {
                    if (xmlPullParser.getName().equals("font")) {
                        arrayList.add(parseFontFile(xmlPullParser, resources));
                    } else {
                        skipElement(xmlPullParser);
                    }
                }
            }
            // A family with no font children yields null instead of an empty FontFamilyFiles.
            if (arrayList.isEmpty()) {
                return null;
            }
            FontFile[] fontFiles = new FontFile[arrayList.size()];
            return new FontFamilyFiles((FontFile[]) arrayList.toArray(fontFiles));
        }
        // A provider family's children are skipped, since only its attributes are used.
        while (xmlPullParser.next() != 3) {
            skipElement(xmlPullParser);
        }
        // resourceId is the certs reference, 0 when unset, which readCertificates turns into an
        // empty list.
        List certificates = readCertificates(resources, resourceId);
        return new ProviderFamily(new FontRequest(authority, providerPackage, query, certificates), fetchStrategy, fetchTimeout);
    }

    private static FontFile parseFontFile(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), R.styleable.FontFamilyFont);
        int weightIndex = R.styleable.FontFamilyFont_fontWeight;
        // Each attribute uses the app-namespace form and falls back to the android: form when the
        // app-namespace one is absent.
        if (!typedArray.hasValue(weightIndex)) {
            weightIndex = R.styleable.FontFamilyFont_android_fontWeight;
        }
        int defaultWeight = 400;
        // Weight defaults to 400 when neither weight attribute is set.
        int weight = typedArray.getInt(weightIndex, defaultWeight);
        int styleIndex = R.styleable.FontFamilyFont_fontStyle;
        boolean italic = true;
        if (!typedArray.hasValue(styleIndex)) {
            styleIndex = R.styleable.FontFamilyFont_android_fontStyle;
        }
        // The font is italic only when the style value is exactly 1; an absent style reads as 0,
        // which is not italic.
        if (1 != typedArray.getInt(styleIndex, 0)) {
            italic = false;
        }
        int ttcIndexIndex = R.styleable.FontFamilyFont_ttcIndex;
        if (!typedArray.hasValue(ttcIndexIndex)) {
            ttcIndexIndex = R.styleable.FontFamilyFont_android_ttcIndex;
        }
        int variationIndex = R.styleable.FontFamilyFont_fontVariationSettings;
        if (!typedArray.hasValue(variationIndex)) {
            variationIndex = R.styleable.FontFamilyFont_android_fontVariationSettings;
        }
        String variationSettings = typedArray.getString(variationIndex);
        int ttcIndex = typedArray.getInt(ttcIndexIndex, 0);
        int fontIndex = R.styleable.FontFamilyFont_font;
        if (!typedArray.hasValue(fontIndex)) {
            fontIndex = R.styleable.FontFamilyFont_android_font;
        }
        // Reading both the resource id and the string of the same attribute lets a caller use
        // either a font resource or a path.
        int resourceId = typedArray.getResourceId(fontIndex, 0);
        String path = typedArray.getString(fontIndex);
        typedArray.recycle();
        // Skips any children so the parser ends on this font's end tag, which the loop in
        // parseFamily depends on.
        while (xmlPullParser.next() != 3) {
            skipElement(xmlPullParser);
        }
        FontFile fontFile = new FontFile(path, weight, italic, variationSettings, ttcIndex, resourceId);
        return fontFile;
    }

    private static void skipElement(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Depth starts at 1 because the parser must already be on the start tag being skipped;
        // e.g. <a><b/></a> goes 1, 2, 1, 0 and stops on </a>.
        int depth = 1;
        while (depth > 0) {
            int next = xmlPullParser.next();
            if (next == 2) {
                depth++;
            } else if (next == 3) {
                depth--;
            }
        }
    }

    private static List<byte[]> decodeCertificates(String[] encodedCertificates) {
        ArrayList arrayList = new ArrayList();
        for (String encoded : encodedCertificates) {
            // Flag 0 is Base64.DEFAULT, and a string that is not valid Base64 makes decode throw
            // IllegalArgumentException.
            arrayList.add(Base64.decode(encoded, 0));
        }
        return arrayList;
    }
}
