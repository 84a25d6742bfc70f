/*
 * Level entry with id, name and level text that converts to and from org.json objects.
 */
package sports.physical.fitness.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfo {

    private int id;
    private String name, level;

    public LevelInfo(int id, String name, String level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    /**
     * A JSONException is only printed, so the result may hold only the keys put before it; a null
     * name or level leaves that key out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            json.put("level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getName() {
        return name;
    }

    /**
     * Missing keys give id 0 and an empty name; level stays null unless the key exists, and a null
     * object leaves every field at its default.
     */
    public LevelInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            name = jsonObject.optString("name");
            if (jsonObject.has("level"))
                level = jsonObject.optString("level");
        }
    }
}
