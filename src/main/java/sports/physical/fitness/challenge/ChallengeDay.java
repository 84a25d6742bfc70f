/*
 * Holds one challenge day as a Gson-mapped list of workout actions read from the JSON key actions,
 * with a getter, a setter and a toString that prints the list.
 */
package sports.physical.fitness.challenge;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChallengeDay implements Serializable {

    /**
     * Starts null and stays null when the JSON has no actions key.
     */
    @com.google.gson.annotations.Expose
    @SerializedName("actions")
    private List<WorkoutAction> actions = null;

    public List<WorkoutAction> getActions() {
        return actions;
    }

    public void setActions(List<WorkoutAction> actions) {
        this.actions = actions;
    }

    @Override
    public String toString() {
        return "WorkoutChallengeDay{" +
                "actions=" + actions +
                '}';
    }
}
