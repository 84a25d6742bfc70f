/*
 * Holds one user plan: its key, JSON data and update time.
 */
package sports.physical.fitness.sync;

import org.json.JSONObject;

class SyncItem {
    String key;
    JSONObject data;
    long updateTime;  //以数据结构中的UPT为优先选择标准
}
