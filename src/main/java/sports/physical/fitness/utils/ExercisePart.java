/*
 * Names three body-part groups: chest, abs and AMR_BACK.
 */
package sports.physical.fitness.utils;

public enum ExercisePart {
    //胸
    CHEST,
    //腹肌
    ABS,
    AMR_BACK,
}
