/*
 * Reads and writes per-workout version records kept in one JSON preference. Both functions first
 * translate the workout type with ActionIdMapper.toCustomId, so entries are keyed and tagged by
 * the mapped id. setVersion loads the whole map, replaces one entry and writes the map back.
 * getVersion returns null when nothing is stored or the id has no entry.
 */
package sports.physical.fitness.data

import com.google.gson.reflect.TypeToken
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.GsonNullablePref
import sports.physical.fitness.R
import sports.physical.fitness.utils.ActionIdMapper

object DiffDataVersionUtil {

  fun setVersion(
    workoutType: Int, version: Int, needUpdate: Boolean = false,
    timeStamp: Long = System.currentTimeMillis()
  ) {
    val customId = ActionIdMapper.toCustomId(workoutType)
    val versionMap = DiffDataVersionPref.data ?: DiffDataVersionMap(mutableMapOf())

    // A null map falls back to a fresh empty map, so the first call creates the store.
    val map = versionMap.map as? MutableMap<Int, DiffDataVersion> ?: mutableMapOf()
    map[customId] = DiffDataVersion(customId, version, needUpdate, timeStamp)

    versionMap.map = map

    // Assigning data hands the whole map to the Gson preference to be serialized and saved.
    DiffDataVersionPref.data = versionMap
  }

  fun getVersion(workoutType: Int): DiffDataVersion? {
    val customId = ActionIdMapper.toCustomId(workoutType)
    return DiffDataVersionPref.data?.map?.get(customId)
  }

  // Preference store holding the difficulty data versions, stored as JSON
  object DiffDataVersionPref : KotprefModel() {
    var data by GsonNullablePref<DiffDataVersionMap>(
      object : TypeToken<DiffDataVersionMap>() {}.type,
      null,
      context?.getString(R.string.diff_version),
      commitAllPropertiesByDefault,
      false
    )

    override val kotprefName: String get() {
      return "diff_version"
    }
  }
}
