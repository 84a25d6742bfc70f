/*
 * Keeps "new" and "hot" tag markers for workouts and workout lists in one static TagStore, saved
 * as JSON in preferences under explore_tag and explore_list_tag. updateFromJson must run first: it
 * creates the store, loads saved entries, merges incoming tag lists and saves, and until then
 * every lookup returns null. TagEntry turns its tag ids into one display type, and markClicked
 * writes the clicked state back through the store. Keys such as "3_42" and "4_7" name a workout or
 * a list in one string.
 */
package com.cylalor.explore.util;

import android.content.Context;

import com.cylalor.explore.R;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TagCache {

    /**
     * Created lazily by the first updateFromJson call with a non-null context and json; the field
     * itself is not guarded by any lock, though its two maps are concurrent.
     */
    private static TagStore store;


    public static void updateFromJson(Context context, JSONObject json) {
        if (context == null || json == null)
            return;

        // Loading before merging lets saved click states survive; merging only adds tag ids and
        // never removes entries, so an id absent from new json keeps its old tags.
        if (store == null) {
            store = new TagStore();
            store.load(context);
        }

        // Expected shape: {"workout": {"42": "1,2"}, "workoutlist": {"7": "2"}}; either key may be
        // missing.
        parseEntries(false, json, "workout", store.workoutEntries);
        parseEntries(true, json, "workoutlist", store.listEntries);

        store.save(context);
    }

    public static TagEntry getListEntry(long listId) {

        if (store != null)
            return store.listEntries.get(listId);

        return null;
    }

    public static TagEntry getWorkoutEntry(long workoutId) {

        if (store != null)
            return store.workoutEntries.get(workoutId);

        return null;
    }

    /**
     * The prefix picks the map: "3_42" returns workout 42 and "4_7" returns list 7. Any other
     * prefix, a missing part or an id outside the int range ends in null.
     */
    public static TagEntry getEntryByKey(String id) {
        try {
            String[] ss = id.split("_");
            if (Integer.valueOf(ss[0]) == 3) {
                return getWorkoutEntry(Integer.valueOf(ss[1]));
            } else if (Integer.valueOf(ss[0]) == 4) {
                return getListEntry(Integer.valueOf(ss[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String buildWorkoutKey(long workoutId) {
        return "3_" + workoutId;
    }

    public static String buildListKey(long listId) {
        return "4_" + listId;
    }


    /**
     * Each key must parse as a long, and its tag string is then read back under the id's decimal
     * form; a key that fails either step is skipped without affecting the rest.
     */
    private static void parseEntries(boolean fromList, JSONObject json, String key, Map<Long, TagEntry> map) {

        if (json.has(key)) {
            try {
                JSONObject entriesJson = json.getJSONObject(key);

                Iterator<String> iter = entriesJson.keys();
                while (iter.hasNext()) {
                    try {
                        long id = Long.valueOf(iter.next());

                        String tags = entriesJson.getString(id + "");

                        // A new id gets a fresh unclicked entry; a known id keeps its entry and
                        // click state and only gains tags.
                        if (!map.containsKey(id))
                            map.put(id, TagEntry.fromString(id, fromList, tags));
                        else {
                            TagEntry entry = map.get(id);
                            entry.mergeTags(tags);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 1 maps to the "new" string and 2 to "hot"; type 0 and any other value give an empty name.
     */
    public static String getTagName(Context context, int tagType) {

        if (context == null)
            return "";

        switch (tagType) {
            case 1:
                return context.getString(R.string.explore_tag_new);
            case 2:
                return context.getString(R.string.explore_tag_hot);
            default:
                return "";
        }
    }

    public static class TagStore {

        /**
         * Both maps are keyed by the numeric workout or list id.
         */
        public Map<Long, TagEntry> workoutEntries = new ConcurrentHashMap<>();

        public Map<Long, TagEntry> listEntries = new ConcurrentHashMap<>();

        public void load(Context context) {
            JSONObject storedJson;

            try {
                // When nothing is stored, the empty string makes the JSONObject constructor throw,
                // which leaves the map empty; a bad single entry is skipped on its own.
                String tagJson = ExplorePrefs.getString(context, "explore_tag", "");
                storedJson = new JSONObject(tagJson);

                Iterator<String> iter = storedJson.keys();
                while (iter.hasNext()) {
                    try {
                        String key = iter.next();
                        long k = Long.valueOf(key);
                        workoutEntries.put(k, TagEntry.fromJson(k, false, storedJson.getJSONObject(key)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                String listJson = ExplorePrefs.getString(context, "explore_list_tag", "");
                storedJson = new JSONObject(listJson);

                Iterator<String> iter = storedJson.keys();
                while (iter.hasNext()) {
                    try {
                        String key = iter.next();
                        long k = Long.valueOf(key);
                        listEntries.put(k, TagEntry.fromJson(k, true, storedJson.getJSONObject(key)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void save(Context context) {
            saveWorkoutTags(context);
            saveListTags(context);
        }

        public void saveListTags(Context context) {
            JSONObject json = new JSONObject();

            // Rebuilds the whole JSON object from the map on each call, so the saved text mirrors
            // the map; entries whose toJson returns null are left out.
            for (Long k : listEntries.keySet()) {
                TagEntry entry = listEntries.get(k);
                if (entry == null)
                    continue;

                JSONObject entryObj = entry.toJson();
                if (entryObj == null)
                    continue;

                try {
                    json.put(k + "", entryObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ExplorePrefs.putString(context, "explore_list_tag", json.toString());
        }

        public void saveWorkoutTags(Context context) {
            JSONObject json = new JSONObject();

            for (Long k : workoutEntries.keySet()) {
                TagEntry entry = workoutEntries.get(k);
                if (entry == null)
                    continue;

                JSONObject entryObj = entry.toJson();
                if (entryObj == null)
                    continue;

                try {
                    json.put(k + "", entryObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ExplorePrefs.putString(context, "explore_tag", json.toString());
        }

        /**
         * Only replaces an entry already in its map, so an entry unknown to the store is neither
         * added nor saved.
         */
        public void updateEntry(Context context, TagEntry entry) {
            if (context == null || entry == null)
                return;

            if (entry.fromList) {
                if (listEntries.containsKey(entry.tagKey)) {
                    listEntries.put(entry.tagKey, entry);

                    saveListTags(context);
                }

            } else {
                if (workoutEntries.containsKey(entry.tagKey)) {
                    workoutEntries.put(entry.tagKey, entry);

                    saveWorkoutTags(context);
                }
            }
        }

    }

    public static class TagEntry implements Serializable {

        /**
         * Chooses which map and preference key the entry belongs to.
         */
        private boolean fromList = false;

        private Set<Integer> tagIds = new HashSet<>();

        private long tagKey = -1;

        /**
         * 0 shows no tag, 1 shows "new" and 2 shows "hot"; it is recomputed by updateType after
         * every change.
         */
        private int tagType = 0;

        private boolean clicked = false;

        private TagEntry() {

        }

        /**
         * Parses the comma-separated "tag" field; parsing stops at the first non-number, so
         * "1,x,2" keeps only 1. A missing "click" counts as not clicked.
         */
        public static TagEntry fromJson(long key, boolean fromList, JSONObject json) {
            TagEntry entry = new TagEntry();

            try {
                String tag = json.getString("tag");
                String[] ss = tag.split(",");
                for (int i = 0; i < ss.length; i++) {
                    entry.tagIds.add(Integer.valueOf(ss[i]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            entry.tagKey = key;
            entry.clicked = json.optBoolean("click", false);
            entry.fromList = fromList;

            entry.updateType();

            return entry;
        }

        /**
         * Like fromJson but for the raw server tag string, and always unclicked; updateType reads
         * neither tagKey nor fromList, so setting them afterwards gives the same result.
         */
        public static TagEntry fromString(long key, boolean fromList, String tagStr) {
            TagEntry entry = new TagEntry();

            try {
                String[] ss = tagStr.split(",");
                for (int i = 0; i < ss.length; i++) {
                    entry.tagIds.add(Integer.valueOf(ss[i]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            entry.updateType();

            entry.tagKey = key;
            entry.fromList = fromList;

            return entry;
        }

        /**
         * updateType drops type 1 once clicked, and the change is persisted only if the store
         * exists and already holds this entry.
         */
        public void markClicked(Context context) {
            clicked = true;
            updateType();

            if (TagCache.store != null)
                TagCache.store.updateEntry(context, this);
        }

        public String getName(Context context) {
            return TagCache.getTagName(context, tagType);
        }

        /**
         * Adds ids as a set union: {2} merged with "1,2" gives {1,2}, which shows type 1 while
         * unclicked.
         */
        public void mergeTags(String tags) {
            try {
                String[] ss = tags.split(",");
                for (int i = 0; i < ss.length; i++) {
                    int id = Integer.valueOf(ss[i]);
                    if (!tagIds.contains(id))
                        tagIds.add(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateType();
        }

        /**
         * Joins ids with commas and no trailing comma, in HashSet order, which is unspecified. An
         * empty set saves "", which fromJson reads back as an empty set because
         * Integer.valueOf("") throws and is caught.
         */
        public JSONObject toJson() {
            try {
                JSONObject json = new JSONObject();
                json.put("click", clicked);
                String tagStr = "";
                int index = 0;
                for (Integer i : tagIds) {
                    index++;
                    if (index < tagIds.size())
                        tagStr += i + ",";
                    else
                        tagStr += i;
                }

                json.put("tag", tagStr);

                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Tag 1 ("new") overrides tag 2 ("hot") unless the entry has been clicked. For example,
         * {1, 2} gives 1 when unclicked and 2 when clicked, and a clicked {1} shows no tag.
         */
        public void updateType() {
            tagType = 0;
            if (tagIds.contains(2)) {
                tagType = 2;
            }

            if (tagIds.contains(1) && !clicked) {
                tagType = 1;
            }

        }


    }


}
