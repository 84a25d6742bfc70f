/*
 * Maps a font id and style to a Typeface. Ids of 10 and above load font_<id>.ttf or
 * font_<id>_bold.ttf from the directory URL given to setFontDirPath, but only for an English
 * locale. Id 2 uses the system Roboto Condensed files, cached after first use, and other ids use
 * the platform defaults. The shared instance comes from getInstance, and setFontDirPath must be
 * called before custom ids are requested.
 */
package com.cylalor.explore.util;

import android.graphics.Typeface;

import com.cylalor.explore.ExploreManager;

public class FontManager {
    private static FontManager instance;
    private String fontDirPath;
    private Typeface condensedBoldTypeface;
    private Typeface condensedRegularTypeface;

    private Typeface loadTypeface(String path) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            if (ExploreFileUtils.isAssetPath(path)) {
                typeface = Typeface.createFromAsset(ExploreManager.getAppContext().getAssets(), ExploreFileUtils.stripAssetPrefix(path));
            } else {
                typeface = Typeface.createFromFile(ExploreFileUtils.stripFilePrefix(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * Lazily creates the single instance; being synchronized, two threads cannot create two
     * instances.
     */
    public synchronized static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    /**
     * Cached after the first call. If the file cannot be loaded, the default typeface is cached
     * instead and the file is not retried.
     */
    private Typeface getCondensedBoldTypeface() {
        if (condensedBoldTypeface == null) {
            try {
                condensedBoldTypeface = Typeface.createFromFile("/system/fonts/RobotoCondensed-Bold.ttf");
            } catch (Exception e) {
                condensedBoldTypeface = Typeface.DEFAULT;
            }
        }
        return condensedBoldTypeface;
    }

    private Typeface getCondensedRegularTypeface() {
        if (condensedRegularTypeface == null) {
            try {
                condensedRegularTypeface = Typeface.createFromFile("/system/fonts/RobotoCondensed-Regular.ttf");
            } catch (Exception e) {
                condensedRegularTypeface = Typeface.DEFAULT;
            }
        }
        return condensedRegularTypeface;
    }

    /**
     * @param fontId 字体id
     * @param style  2、粗体，其他为普通
     */
    public Typeface getTypeface(int fontId, int style) {
        if (fontId >= 10) {
            // Non-English locales get the default typeface whatever the style.
            if (!LocaleHelper.getInstance().isEnglish(ExploreManager.getAppContext())) {
                return Typeface.DEFAULT;
            }
            Typeface typeface;
            if (style == 2) {
                // For id 12 with style 2 this loads font_12_bold.ttf. If that fails, the identity
                // check below retries font_12.ttf.
                typeface = loadTypeface(fontDirPath + "/font_" + fontId + "_bold.ttf");
            } else {
                typeface = loadTypeface(fontDirPath + "/font_" + fontId + ".ttf");
            }
            if (typeface == Typeface.DEFAULT) {
                typeface = loadTypeface(fontDirPath + "/font_" + fontId + ".ttf");
            }
            return typeface;
        } else {
            if (fontId == 2) {
                if (style == 2) {
                    return getCondensedBoldTypeface();
                } else {
                    return getCondensedRegularTypeface();
                }
            } else {
                if (style == 2) {
                    return Typeface.DEFAULT_BOLD;
                } else {
                    return Typeface.DEFAULT;
                }
            }
        }
    }

    public void setFontDirPath(String fontDirPath) {
        this.fontDirPath = fontDirPath;
    }
}
