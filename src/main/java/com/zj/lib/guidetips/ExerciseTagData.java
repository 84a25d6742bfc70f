/*
 * Parses an exercise's tag JSON into four integer lists, read from the muscle_tag, muscle_major,
 * muscle_minor and work_part arrays. It keeps the original JSON string so that the object can be
 * rebuilt from it, as ExerciseVo.copy does. The constructor builds one JSONObject and hands it to
 * four parse methods that follow the same rules, each returning a new, non-null list. Malformed
 * top-level JSON fails the constructor, while an exception inside a parse method is printed and
 * that method returns whatever it had collected.
 */
package com.zj.lib.guidetips;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExerciseTagData implements Serializable {
    /**
     * The raw input as given; getJson returns it so a copy can be parsed again.
     */
    private final String json;

    private final List<Integer> muscleTagIds;

    private final List<Integer> muscleMajorIds;

    private final List<Integer> muscleMinorIds;

    private final List<Integer> workPartIds;

    public ExerciseTagData(String json) {
        try {
            Intrinsics.checkNotNullParameter(json, "json");
            this.json = json;
            // Invalid JSON throws a checked JSONException here, which rethrow passes on unchecked.
            JSONObject jsonObject = new JSONObject(json);
            this.muscleTagIds = parseMuscleTags(jsonObject);
            this.muscleMajorIds = parseMuscleMajor(jsonObject);
            this.muscleMinorIds = parseMuscleMinor(jsonObject);
            this.workPartIds = parseWorkParts(jsonObject);
            jsonObject.optInt("type_tag");
            jsonObject.optInt("classic", 2);
            jsonObject.optInt("oneside", 1);
        } catch (Throwable throwable) {
            // rethrow never returns; the throw keyword only lets the compiler see that
            // construction stops here.
            throw rethrow(throwable);
        }
    }

    /**
     * A missing key, a non-array value or an empty array gives an empty list; optInt turns
     * non-numeric elements into 0, so [3, "x", "7"] yields [3, 0, 7].
     */
    private final List<Integer> parseMuscleMajor(JSONObject jSONObject) {
        List<Integer> list = new ArrayList<>();
        try {
            if (jSONObject.has("muscle_major")) {
                JSONArray jSONArray = jSONObject.optJSONArray("muscle_major");
                if (jSONArray != null && jSONArray.length() > 0) {
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        list.add(jSONArray.optInt(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Follows the same rules as parseMuscleMajor, applied to the muscle_minor array.
     */
    private final List<Integer> parseMuscleMinor(JSONObject jSONObject) {
        List<Integer> list = new ArrayList<>();
        try {
            if (jSONObject.has("muscle_minor")) {
                JSONArray jSONArray = jSONObject.optJSONArray("muscle_minor");
                if (jSONArray != null && jSONArray.length() > 0) {
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        list.add(jSONArray.optInt(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Follows the same rules as parseMuscleMajor, applied to the muscle_tag array.
     */
    private final List<Integer> parseMuscleTags(JSONObject jSONObject) {
        List<Integer> list = new ArrayList<>();
        try {
            if (jSONObject.has("muscle_tag")) {
                JSONArray jSONArray = jSONObject.optJSONArray("muscle_tag");
                if (jSONArray != null && jSONArray.length() > 0) {
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        list.add(jSONArray.optInt(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Follows the same rules as parseMuscleMajor, applied to the work_part array.
     */
    private final List<Integer> parseWorkParts(JSONObject jSONObject) {
        List<Integer> list = new ArrayList<>();
        try {
            if (jSONObject.has("work_part")) {
                JSONArray jSONArray = jSONObject.optJSONArray("work_part");
                if (jSONArray != null && jSONArray.length() > 0) {
                    int len = jSONArray.length();
                    for (int i = 0; i < len; i++) {
                        list.add(jSONArray.optInt(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public final String getJson() {
        return this.json;
    }

    // Rethrows checked exceptions (e.g. JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
