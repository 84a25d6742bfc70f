/*
 * Immutable record pairing a workout type with text, icon, calories and time.
 */
package sports.physical.fitness.model

data class RecommendWorkout(
    val workoutType: Int,
    val info: String,
    val name: String,
    val iconUrl: String,
    val cal: Int,
    val time: Int,
)
