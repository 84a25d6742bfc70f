/*
 * Immutable record of a workout type with its time and calories.
 */
package sports.physical.fitness.model

data class WorkoutCalAndTime(
    val workoutType: Long,
    val workoutTime: Int,
    val cal: Int,
)
