/*
 * Wraps one action's stored JSON, parses it once when the object is built, and reads per-section
 * versions from it, returning -1 whenever a section or key is absent. toContentValues writes the
 * raw string back as database columns. The section names and the men/women, white/black variant
 * keys are the same strings that parseMappingJson reads from mapping entries.
 */
package caldarex.core.content.database

import android.content.ContentValues
import org.json.JSONException
import org.json.JSONObject

data class ActionJson(
    val actionId: Int,
    val json: String
) {
    /**
     * Parsed in the initializer, so constructing an ActionJson from invalid JSON throws
     * JSONException. The field lies outside the primary constructor, so equals, hashCode and copy
     * consider only actionId and json, and copy parses the JSON again.
     */
    private val jsonObject = JSONObject(json)

    /**
     * optInt with default -1 also yields -1 for a value that cannot be read as a number, while a
     * numeric string such as "4" is coerced to 4.
     */
    fun getAttrsVersion() = jsonObject.optInt(JSON_ATTRS_NAME, -1)

    fun getTextVersion() = jsonObject.optInt(JSON_TEXT_NAME, -1)

    /**
     * optJSONObject gives null when "2d" is missing or is not an object, and the elvis turns that
     * into -1; white selects men_white over men_black.
     */
    fun getImageManVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_IMAGE_NAME)?.optInt(
            if (white) JSON_MEN_WHITE_NAME else JSON_MEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getImageWomanVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_IMAGE_NAME)?.optInt(
            if (white) JSON_WOMEN_WHITE_NAME else JSON_WOMEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    /**
     * Reads the "3d" section, the one named JSON_VIDEO_NAME, with the same -1 fallbacks.
     */
    fun get3DManVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_VIDEO_NAME)?.optInt(
            if (white) JSON_MEN_WHITE_NAME else JSON_MEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun get3DWomanVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_VIDEO_NAME)?.optInt(
            if (white) JSON_WOMEN_WHITE_NAME else JSON_WOMEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    /**
     * The gym, live and lottie getters below repeat this pattern with their own section keys.
     */
    fun getGymManVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_GYM_NAME)?.optInt(
            if (white) JSON_MEN_WHITE_NAME else JSON_MEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getGymWomanVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_GYM_NAME)?.optInt(
            if (white) JSON_WOMEN_WHITE_NAME else JSON_WOMEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getLiveManVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_LIVE_NAME)?.optInt(
            if (white) JSON_MEN_WHITE_NAME else JSON_MEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getLiveWomanVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_LIVE_NAME)?.optInt(
            if (white) JSON_WOMEN_WHITE_NAME else JSON_WOMEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getLottieManVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_LOTTIE_NAME)?.optInt(
            if (white) JSON_MEN_WHITE_NAME else JSON_MEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getLottieWomanVersion(white: Boolean) = try {
        jsonObject.optJSONObject(JSON_LOTTIE_NAME)?.optInt(
            if (white) JSON_WOMEN_WHITE_NAME else JSON_WOMEN_BLACK_NAME,
            -1
        ) ?: -1
    } catch (e: JSONException) {
        e.printStackTrace()
        -1
    }

    fun getActionVersion() {

    }

    /**
     * Stores the raw json string, not a reserialized jsonObject, under the action_id and
     * action_json columns.
     */
    fun toContentValues(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(ACTION_ID_NAME, actionId)
        contentValues.put(ACTION_JSON_NAME, json)
        return contentValues
    }

    companion object {
        const val ACTION_ID_NAME = "action_id"
        const val ACTION_JSON_NAME = "action_json"

        const val JSON_ATTRS_NAME = "attrs"
        const val JSON_TEXT_NAME = "text"
        const val JSON_LOTTIE_NAME = "lottie"
        const val JSON_IMAGE_NAME = "2d"
        const val JSON_VIDEO_NAME = "3d"
        const val JSON_GYM_NAME = "gym"
        const val JSON_LIVE_NAME = "live"

        const val JSON_MEN_BLACK_NAME = "men_black"
        const val JSON_MEN_WHITE_NAME = "men_white"
        const val JSON_WOMEN_BLACK_NAME = "women_black"
        const val JSON_WOMEN_WHITE_NAME = "women_white"
    }
}
