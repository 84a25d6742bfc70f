/*
 * Expands placeholders in text. A name between two #!MLS# markers is replaced by its value in
 * stringJson, and a name between two #!MLN# markers by workoutData's formatted value.
 * replacePlaceholders substitutes the first tag of each kind per pass and recurses until a pass
 * changes nothing.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.text.TextUtils;

import com.cylalor.explore.base.WorkoutData;

import org.json.JSONObject;

public class PlaceholderReplacer {

    private static String replaceNativeTag(Context context, String in, int index, WorkoutData workoutData) {
        try {
            String prefix = in.substring(0, index);
            // The 6 skipped characters are the marker length. With an unclosed tag, indexOf
            // returns -1, substring throws, and the input comes back unchanged. A null workoutData
            // yields an empty value.
            String rest = in.substring(index + 6, in.length());
            int tagEndIndex = rest.indexOf("#!MLN#");
            String tag = rest.substring(0, tagEndIndex);
            String postfix = rest.substring(tagEndIndex + 6, rest.length());
            return prefix + (workoutData != null ? (workoutData.getFormattedValue(context, tag)) : "") + postfix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }

    private static String replaceSimpleTag(String in, int index, JSONObject stringJson) {
        try {
            String prefix = in.substring(0, index);
            String rest = in.substring(index + 6, in.length());
            int tagEndIndex = rest.indexOf("#!MLS#");
            String tag = rest.substring(0, tagEndIndex);
            String postfix = rest.substring(tagEndIndex + 6, rest.length());
            // A missing key or a null stringJson replaces the tag with an empty string. For
            // example, "Do #!MLS#title#!MLS#" with {"title":"Squats"} becomes "Do Squats".
            return prefix + (stringJson != null && stringJson.has(tag) ? stringJson.optString(tag) : "") + postfix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }

    public static String replacePlaceholders(Context context, String in, WorkoutData workoutData, JSONObject stringJson) {
        if (TextUtils.isEmpty(in)) {
            return in;
        }
        String original = in;
        int index = in.indexOf("#!MLS#");
        if (index >= 0) {
            in = replaceSimpleTag(in, index, stringJson);
        }
        int nativeIndex = in.indexOf("#!MLN#");
        if (nativeIndex >= 0) {
            in = replaceNativeTag(context, in, nativeIndex, workoutData);
        }
        // 未闭合的标签不会改变内容，此时不再递归
        return ((index >= 0 || nativeIndex >= 0) && !in.equals(original)) ? replacePlaceholders(context, in, workoutData, stringJson) : in;
    }
}
