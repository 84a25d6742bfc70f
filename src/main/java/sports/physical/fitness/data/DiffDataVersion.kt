/*
 * Record of a stored version number, update flag and timestamp for one workout type.
 */
package sports.physical.fitness.data

data class DiffDataVersion(
    var workoutType: Int,
    var version: Int,
    var needUpdate: Boolean,
    var timeStamp: Long
)
