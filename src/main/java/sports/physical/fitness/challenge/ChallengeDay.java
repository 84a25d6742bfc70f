package sports.physical.fitness.challenge;

import e.e.d.v.c_2;

import java.io.Serializable;
import java.util.List;

public class ChallengeDay implements Serializable {

    /**
     * Starts null rather than empty, so getActions may return null.
     */
    @e.e.d.v.a_2
    @c_2("actions")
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
