/*
 * Public-field record of height, weight, a display date and a timestamp, which toJson serializes
 * into a JSONObject keyed height, weight, date and timeStamp.
 */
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

    public BodyRecord(double height, double weight, long date, long timeStamp) {
        this.height = height;
        this.weight = weight;
        this.date = date;
        this.timeStamp = timeStamp;
    }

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
