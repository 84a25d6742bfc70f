/*
 * Plain holder for an exercise id, name and detail text.
 */
package sports.physical.fitness.model;

public class ExerciseData {

    public int id;

    public String name;

    public String detail;

}
