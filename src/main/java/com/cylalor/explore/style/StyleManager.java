/*
 * Holds the global style definitions and builds per-element styles from them. loadStyles parses
 * the "style" object into a static StyleSet. Each create method then layers an element's JSON over
 * the matching global style, or uses the element alone when no global one was loaded. Body margins
 * live in a separate, lazily created shared BodyStyle that loaded body settings merge into. Styles
 * built before loadStyles runs never see the global values, so loading must come first.
 */
package com.cylalor.explore.style;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class StyleManager {
    /**
     * Replaced wholesale on each loadStyles call that finds a "style" key; null until then.
     */
    private static StyleSet styleSet;
    /**
     * Created on the first getBodyStyle call and afterwards only mutated, so every body section
     * merged over time accumulates into this one instance.
     */
    private static BodyStyle bodyStyle;

    public static void loadStyles(JSONObject elementsArray) {
        if (elementsArray == null) return;
        // Without a "style" key, the previous StyleSet, if any, stays in effect.
        if (elementsArray.has("style")) {
            styleSet = new StyleSet(elementsArray.optJSONObject("style"));
        }
    }

    /**
     * Each section is parsed on its own. A failure is logged and leaves only that field null, so
     * the create methods fall back to element-only styles for it.
     */
    private static class StyleSet {
        private CoverStyle cover;
        private IconStyle icon;
        private TextStyle modContent;
        private TextStyle modName;
        private TextStyle name;
        private TextStyle shortContent;

        public StyleSet(JSONObject json) {
            if (json == null) return;
            if (json.has("modname")) {
                try {
                    modName = new TextStyle(json.getJSONObject("modname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.has("modcontent")) {
                try {
                    modContent = new TextStyle(json.getJSONObject("modcontent"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.has("cover")) {
                try {
                    cover = new CoverStyle(json.getJSONObject("cover"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.has("icon")) {
                try {
                    icon = new IconStyle(json.getJSONObject("icon"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Body settings are not stored in the set; they merge into the shared BodyStyle,
            // starting from the defaults in getBodyStyle. Margins absent from the JSON stay -1 and
            // keep the current values, e.g. a lone "margintop": 10 leaves left at 15 and bottom at
            // 30. A missing bgcolor turns the background transparent.
            if (json.has("body")) {
                try {
                    BodyStyle load = new BodyStyle(json.getJSONObject("body"));
                    getBodyStyle().merge(load);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (json.has("name")) {
                try {
                    name = new TextStyle(json.getJSONObject("name"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (json.has("shortcontent")) {
                try {
                    shortContent = new TextStyle(json.getJSONObject("shortcontent"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public CoverStyle getCover() {
            return cover;
        }

        public IconStyle getIcon() {
            return icon;
        }

        public TextStyle getContent() {
            return modContent;
        }

        public TextStyle getModName() {
            return modName;
        }

        public TextStyle getName() {
            return name;
        }

        public TextStyle getShortContent() {
            return shortContent;
        }
    }

    /**
     * Picks the two-argument constructor so the global cover supplies the shadow and radius
     * settings the element lacks.
     */
    public static CoverStyle createCover(JSONObject element) {
        if (styleSet == null || styleSet.getCover() == null) {
            return new CoverStyle(element);
        } else {
            return new CoverStyle(element, styleSet.getCover());
        }
    }

    public static IconStyle createIcon(JSONObject element) {
        if (styleSet == null || styleSet.getIcon() == null) {
            return new IconStyle(element);
        } else {
            return new IconStyle(element, styleSet.getIcon());
        }
    }

    /**
     * Uses no global style; a null element yields an empty-text style with all other fields at
     * their defaults.
     */
    public static TextStyle createText(JSONObject element) {
        if (element != null) {
            return new TextStyle(element);
        }
        return new TextStyle("");
    }

    /**
     * Same layering as createCover: with a global name style, the element inherits the size, left
     * margin, color and font values it leaves empty.
     */
    public static TextStyle createName(JSONObject name) {
        if (styleSet == null || styleSet.getName() == null) {
            return new TextStyle(name);
        } else {
            return new TextStyle(name, styleSet.getName());
        }
    }

    public static TextStyle createShortContent(JSONObject shortcontent) {
        if (styleSet == null || styleSet.getShortContent() == null) {
            return new TextStyle(shortcontent);
        } else {
            return new TextStyle(shortcontent, styleSet.getShortContent());
        }
    }

    // Plain text that takes its appearance from the global "name" style
    public static TextStyle createNamed(String name) {
        if (styleSet == null || styleSet.getName() == null) {
            return new TextStyle(name);
        } else {
            // Only color, font family, font weight and margins are copied. Size stays -1, so apply
            // leaves the view's text size untouched.
            TextStyle merge = new TextStyle(name);
            if (styleSet.getName() != null) {
                merge.color = styleSet.getName().color;
                merge.fontFamily = styleSet.getName().fontFamily;
                merge.fontWeight = styleSet.getName().fontWeight;
                merge.marginLeft = styleSet.getName().marginLeft;
                merge.marginRight = styleSet.getName().marginRight;
            }
            return merge;
        }
    }

    // Plain text that takes its appearance from the global "shortcontent" style
    public static TextStyle createShortNamed(String name) {
        if (styleSet == null || styleSet.getShortContent() == null) {
            return new TextStyle(name);
        } else {
            TextStyle merge = new TextStyle(name);
            if (styleSet.getShortContent() != null) {
                merge.color = styleSet.getShortContent().color;
                merge.fontFamily = styleSet.getShortContent().fontFamily;
                merge.fontWeight = styleSet.getShortContent().fontWeight;
                merge.marginLeft = styleSet.getShortContent().marginLeft;
                merge.marginRight = styleSet.getShortContent().marginRight;
            }
            return merge;
        }
    }

    public static TextStyle createContent(JSONObject modcontent) {
        if (styleSet == null || styleSet.getContent() == null) {
            return new TextStyle(modcontent);
        } else {
            return new TextStyle(modcontent, styleSet.getContent());
        }
    }

    public static TextStyle createModName(JSONObject name) {
        if (styleSet == null || styleSet.getModName() == null) {
            return new TextStyle(name);
        } else {
            return new TextStyle(name, styleSet.getModName());
        }
    }

    /**
     * Synchronized so concurrent first calls share one instance, which StyleSet parsing also
     * merges into. Callers receive the live shared object, so changes they make affect every later
     * caller.
     */
    public static synchronized BodyStyle getBodyStyle() {
        if (bodyStyle == null) {
            bodyStyle = new BodyStyle();
            bodyStyle.marginBottom = 30;
            bodyStyle.marginTop = 20;
            bodyStyle.marginLeft = 15;
            bodyStyle.backgroundColor = Color.WHITE;
            bodyStyle.itemMargin = 30;
        }
        return bodyStyle;
    }
}
