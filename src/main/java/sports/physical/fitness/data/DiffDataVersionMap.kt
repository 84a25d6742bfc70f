/*
 * Wrapper holding the nullable map of version records that is saved as JSON.
 */
package sports.physical.fitness.data

data class DiffDataVersionMap(
    var map: Map<Int, DiffDataVersion>?
)
