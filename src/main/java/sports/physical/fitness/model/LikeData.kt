/*
 * Holds a mutable, replaceable map from string keys to integer values.
 */
package sports.physical.fitness.model

data class LikeData(
    var likeMap: HashMap<String, Int> = hashMapOf()
)
