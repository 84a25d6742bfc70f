package sports.physical.fitness.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyRecord {
    //高度
    public double height;
    //体重
    public double weight;
    //体重日期显示
    public long date;
    //体重时间戳
    public long timeStamp;

    public BodyRecord(double h, double w, long d, long ts) {
        height = h;
        weight = w;
        date = d;
        timeStamp = ts;
    }

    /**
     * These key names are the stored format. Changing one changes what is written.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("height", height);
            object.put("weight", weight);
            object.put("date", date);
            object.put("timeStamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
