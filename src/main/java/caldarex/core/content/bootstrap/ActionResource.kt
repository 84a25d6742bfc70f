/*
 * Turns a JSON array of per-action version entries into ActionDownload records, and answers a few
 * device questions: whether an asset path can be opened, how much RAM the device has, and whether
 * it counts as low performance. parseMappingJson walks each entry. It reads the optional attrs and
 * text versions, plus up to four variant versions in each of the 2d, lottie, 3d, live and gym
 * sections. Each version goes into a fresh JSON object, under the key that the matching resource
 * object's getTypeName() returns. That object, serialized, becomes the version JSON of the entry's
 * ActionDownload. Every helper reaches the Android application through ResConfig.app, so
 * ResConfig.app must be set before any call.
 */
package caldarex.core.content.bootstrap

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import caldarex.core.content.ActionResource as ResConfig
import caldarex.core.content.database.ActionDownload
import caldarex.core.content.res.AttrsResource
import caldarex.core.content.res.GymResource
import caldarex.core.content.res.LiveVideoResource
import caldarex.core.content.res.LottieResource
import caldarex.core.content.res.TextResource
import caldarex.core.content.res.ThreeDResource
import caldarex.core.content.res.TwoDResource
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.min

/**
 * A singleton whose functions keep no state of their own apart from downloadCache; they read
 * shared Android state through ResConfig.
 */
object ActionResource {

    /**
     * Returns true only if the asset manager can open the path. Any exception from open, such as a
     * missing file, yields false, and in debug mode the path is logged first.
     */
    fun assetExists(path: String): Boolean {
        val stream: InputStream? = try {
            ResConfig.app.assets.open(path)
        } catch (e: Exception) {
            if (ResConfig.INSTANCE.isDebug) {
                Log.d("checkIfAssetsExist", "not exit: $path")
            }
            return false
        }
        // The stream is closed at once because only whether it opened matters; the ?. matches the
        // nullable declared type.
        stream?.close()
        return true
    }

    /**
     * Never throws on malformed JSON: a JSONException anywhere, even in one entry, discards
     * everything built so far and returns an empty list. Output keeps the input order but drops
     * entries with no recognised version keys, so output indices need not match input indices.
     */
    fun parseMappingJson(mappingJson: String): List<ActionDownload> {
        return try {
            val result: MutableList<ActionDownload> = ArrayList()
            val baseJson = JSONArray(mappingJson)
            // An empty array gives zero iterations and so an empty list, without error.
            val count = baseJson.length()
            for (i in 0 until count) {
                val actionJson: JSONObject = baseJson.getJSONObject(i)
                // action_id is required; an entry without an integer action_id throws, which ends
                // the whole parse with an empty list.
                val actionId: Int = actionJson.getInt("action_id")
                // Collects this entry's versions keyed by type name. put replaces an existing key,
                // so if two resources ever yield the same name, the later one wins, in the order
                // attrs, text, 2d, lottie, 3d, live, gym.
                val actionObj = JSONObject()
                // attrs and text use optInt, so a non-numeric value is stored as 0 instead of
                // failing, while the variant sections below use getInt and fail the whole parse on
                // such a value.
                if (actionJson.has("attrs")) {
                    val ver: Int = actionJson.optInt("attrs")
                    actionObj.put(
                        AttrsResource(
                            actionId,
                            ver,
                        ).getTypeName(), ver
                    )
                }
                if (actionJson.has("text")) {
                    val ver: Int = actionJson.optInt("text")
                    actionObj.put(
                        TextResource(
                            actionId,
                            ver,
                        ).getTypeName(), ver
                    )
                }
                // Each section must be a JSON object when present, since getJSONObject throws
                // otherwise. The variant key sets the two flags after the version: the third
                // argument is true for men_ keys and false for women_, and the fourth is true for
                // _white and false for _black. Example: {"action_id":7,"2d":{"women_black":3}}
                // adds one key, from TwoDResource(7, 3, false, false).getTypeName(), holding 3.
                if (actionJson.has("2d")) {
                    val twoDJson: JSONObject = actionJson.getJSONObject("2d")
                    if (twoDJson.has("men_white")) {
                        val ver: Int = twoDJson.getInt("men_white")
                        actionObj.put(
                            TwoDResource(
                                actionId,
                                ver,
                                true,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (twoDJson.has("women_white")) {
                        val ver: Int = twoDJson.getInt("women_white")
                        actionObj.put(
                            TwoDResource(
                                actionId,
                                ver,
                                false,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (twoDJson.has("men_black")) {
                        val ver: Int = twoDJson.getInt("men_black")
                        actionObj.put(
                            TwoDResource(
                                actionId,
                                ver,
                                true,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                    if (twoDJson.has("women_black")) {
                        val ver: Int = twoDJson.getInt("women_black")
                        actionObj.put(
                            TwoDResource(
                                actionId,
                                ver,
                                false,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                }
                // The lottie section uses the same four-variant layout and flags, built from
                // LottieResource.
                if (actionJson.has("lottie")) {
                    val lottieJson: JSONObject = actionJson.getJSONObject("lottie")
                    if (lottieJson.has("men_white")) {
                        val ver: Int = lottieJson.getInt("men_white")
                        actionObj.put(
                            LottieResource(
                                actionId,
                                ver,
                                true,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (lottieJson.has("women_white")) {
                        val ver: Int = lottieJson.getInt("women_white")
                        actionObj.put(
                            LottieResource(
                                actionId,
                                ver,
                                false,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (lottieJson.has("men_black")) {
                        val ver: Int = lottieJson.getInt("men_black")
                        actionObj.put(
                            LottieResource(
                                actionId,
                                ver,
                                true,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                    if (lottieJson.has("women_black")) {
                        val ver: Int = lottieJson.getInt("women_black")
                        actionObj.put(
                            LottieResource(
                                actionId,
                                ver,
                                false,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                }
                // The 3d section has the same variant and flag layout, built from ThreeDResource.
                if (actionJson.has("3d")) {
                    val threeDJson: JSONObject = actionJson.getJSONObject("3d")
                    if (threeDJson.has("men_white")) {
                        val ver: Int = threeDJson.getInt("men_white")
                        actionObj.put(
                            ThreeDResource(
                                actionId,
                                ver,
                                true,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (threeDJson.has("women_white")) {
                        val ver: Int = threeDJson.getInt("women_white")
                        actionObj.put(
                            ThreeDResource(
                                actionId,
                                ver,
                                false,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (threeDJson.has("men_black")) {
                        val ver: Int = threeDJson.getInt("men_black")
                        actionObj.put(
                            ThreeDResource(
                                actionId,
                                ver,
                                true,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                    if (threeDJson.has("women_black")) {
                        val ver: Int = threeDJson.getInt("women_black")
                        actionObj.put(
                            ThreeDResource(
                                actionId,
                                ver,
                                false,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                }
                // The live section is built from LiveVideoResource with the same variant flags.
                if (actionJson.has("live")) {
                    val liveJson: JSONObject = actionJson.getJSONObject("live")
                    if (liveJson.has("men_white")) {
                        val ver: Int = liveJson.getInt("men_white")
                        actionObj.put(
                            LiveVideoResource(
                                actionId,
                                ver,
                                true,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (liveJson.has("women_white")) {
                        val ver: Int = liveJson.getInt("women_white")
                        actionObj.put(
                            LiveVideoResource(
                                actionId,
                                ver,
                                false,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (liveJson.has("men_black")) {
                        val ver: Int = liveJson.getInt("men_black")
                        actionObj.put(
                            LiveVideoResource(
                                actionId,
                                ver,
                                true,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                    if (liveJson.has("women_black")) {
                        val ver: Int = liveJson.getInt("women_black")
                        actionObj.put(
                            LiveVideoResource(
                                actionId,
                                ver,
                                false,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                }
                // The gym section is the last one handled, built from GymResource with the same
                // flags.
                if (actionJson.has("gym")) {
                    val gymJson: JSONObject = actionJson.getJSONObject("gym")
                    if (gymJson.has("men_white")) {
                        val ver: Int = gymJson.getInt("men_white")
                        actionObj.put(
                            GymResource(
                                actionId,
                                ver,
                                true,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (gymJson.has("women_white")) {
                        val ver: Int = gymJson.getInt("women_white")
                        actionObj.put(
                            GymResource(
                                actionId,
                                ver,
                                false,
                                true,
                            ).getTypeName(), ver
                        )
                    }
                    if (gymJson.has("men_black")) {
                        val ver: Int = gymJson.getInt("men_black")
                        actionObj.put(
                            GymResource(
                                actionId,
                                ver,
                                true,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                    if (gymJson.has("women_black")) {
                        val ver: Int = gymJson.getInt("women_black")
                        actionObj.put(
                            GymResource(
                                actionId,
                                ver,
                                false,
                                false,
                            ).getTypeName(), ver
                        )
                    }
                }
                // An entry whose sections are all absent or empty is dropped; for example
                // {"action_id":9,"2d":{}} adds nothing to the result.
                if (actionObj.length() > 0) {
                    result.add(
                        ActionDownload(
                            actionId,
                            actionObj.toString()
                        )
                    )
                }
            }
            result
        } catch (e: JSONException) {
            Log.e("ActionResource", "convertMappingToActionDownloadList error", e)
            emptyList()
        }
    }

    /**
     * A shared map from Int key to ActionDownload. ConcurrentHashMap allows concurrent access
     * without external locking, but it rejects null keys and values.
     */
    val downloadCache = ConcurrentHashMap<Int, ActionDownload>()

    /**
     * Queries ActivityManager on every call; the result is not cached.
     */
    fun getTotalRamMb(): Long {
        val actManager = ResConfig.app.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actManager.getMemoryInfo(memInfo)
        // totalMem is in bytes, and the two integer divisions by 1024 truncate to whole megabytes,
        // e.g. 3,221,225,472 bytes gives 3072.
        val ram = memInfo.totalMem / 1024L / 1024L
        return ram
    }

    /**
     * Recomputes RAM and screen size on every call, and each call logs both values at error level.
     */
    fun isLowPerformance(): Boolean {
        val ram = getTotalRamMb()
        // The smaller of width and height is used so the result does not depend on orientation: a
        // 1080 x 2400 screen gives 1080 either way.
        val screenSize = min(ResConfig.app.resources.displayMetrics.widthPixels, ResConfig.app.resources.displayMetrics.heightPixels)
        Log.e("ActionResource", "totalRam=$ram minSize=$screenSize")

        // Either test alone is enough, and both bounds are inclusive. A screen whose shorter side
        // is 1080 pixels counts as low whatever the RAM, and a device reporting 2048 MB counts as
        // low whatever its screen.
        val isLow = ram <= 2048 || screenSize <= 1080

        if (isLow) {
            Log.e("ActionResource", "isLowPerformance=true")
        }
        return isLow
    }

}
