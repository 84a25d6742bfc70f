package caldarex.core.util.action.data

import com.cylalor.workouthelper.vo.WorkoutData

/**
 * True when every action of the workout has frames of at least one of the given frame types
 * (0 2D, 1 Lottie, 2 3D, 3 live video, 4 gym), as the loader recorded them.
 */
fun hasAllResources(workout: WorkoutData, types: List<Int>): Boolean =
    workout.actionFramesMap.values.all { frames -> types.any { frames.downloadedActionFramesMap.containsKey(it) } }
