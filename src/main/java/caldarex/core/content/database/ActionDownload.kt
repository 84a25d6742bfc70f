/*
 * Holds one action's id with its version JSON, converts it to database columns, and can trim it to
 * its non-frame entries; getVersion parses that JSON again on every call.
 */
package caldarex.core.content.database

import android.content.ContentValues
import org.json.JSONObject

data class ActionDownload(
    val actionId: Int,
    val versionJson: String?
) {

    /**
     * Returns -1 when the key is missing or not numeric, and also when versionJson is null or
     * unparseable, because !! and the parser throw inside the try.
     */
    fun getVersion(key: String): Int {
        return try {
            JSONObject(this.versionJson!!).optInt(key, -1)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    // 移除图片相关的json
    fun removeFramesVersion(): ActionDownload {
        if (versionJson.isNullOrEmpty()) return this
        try {
            val json = JSONObject()
            val old = JSONObject(versionJson)
            if (old.has(JSON_ATTRS_NAME)) {
                json.put(JSON_ATTRS_NAME, old.get(JSON_ATTRS_NAME))
            }
            if (old.has(JSON_TEXT_NAME)) {
                json.put(JSON_TEXT_NAME, old.get(JSON_TEXT_NAME))
            }
            // Keeps only attrs and text; if neither exists, the copy holds {} rather than the
            // original JSON.
            return copy(
                versionJson = json.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return this
        }
    }

    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(ACTION_ID_NAME, actionId)
        contentValues.put(VERSION_JSON_NAME, versionJson)
        return contentValues
    }

    companion object {
        const val ACTION_ID_NAME = "action_id"
        const val VERSION_JSON_NAME = "version_json"
        const val JSON_ATTRS_NAME = "attrs"
        const val JSON_TEXT_NAME = "text"
    }
}
