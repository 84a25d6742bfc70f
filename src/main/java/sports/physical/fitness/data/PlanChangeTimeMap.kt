/*
 * Wrapper holding a nullable, string-keyed map of plan change records.
 */
package sports.physical.fitness.data

data class PlanChangeTimeMap(
    var timeMap: Map<String, PlanChangeTime>?
)
