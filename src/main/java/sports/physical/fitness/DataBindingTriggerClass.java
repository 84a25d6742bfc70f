/*
 * Declares an empty public class with no members or behavior.
 */
package sports.physical.fitness;

public class DataBindingTriggerClass {}
