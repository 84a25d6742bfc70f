/*
 * Record of a workout type, a day number and a time value.
 */
package sports.physical.fitness.data

data class PlanChangeTime(
    var workoutType: Int,
    var day: Int,
    var time: Long
)
