/*
 * Holds one explore item as its position, name and three raw JSON strings for style, extra and
 * content. The JSON getters parse the stored string again on every call and return a new
 * JSONObject, or null when the string is empty or not valid JSON. isValid checks only the
 * position, name and content fields, and never parses content.
 */
package com.cylalor.explore.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreItemInfo {

    private int position;
    private String extra;
    private String style;
    private String name;
    private String content;

    /**
     * Only position, content, style, extra and name are stored; lockTypes is taken but not kept.
     */
    public ExploreItemInfo(int position,  String lockTypes, String content, String style, String extra, String name) {
        this.position = position;
        this.content = content;
        this.style = style;
        this.extra = extra;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public JSONObject getStyle() {
        // An empty or null string returns null here without trying to parse it.
        if (TextUtils.isEmpty(style)) {
            return null;
        }
        try {
            return new JSONObject(style);
        } catch (JSONException e) {
            // A malformed string is logged and falls through to the null return, so callers cannot
            // tell bad JSON from an absent value.
            e.printStackTrace();

        }
        return null;
    }

    public JSONObject getExtra() {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            return new JSONObject(extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getContent() {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    public int getPosition() {
        return position;
    }

    /**
     * The content text is only checked for being non-empty, so "{oops" passes here while
     * getContent() returns null for it.
     */
    public boolean isValid() {
        if (position < 0) {
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return true;
    }

}
