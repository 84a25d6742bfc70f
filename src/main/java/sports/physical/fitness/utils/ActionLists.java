package sports.physical.fitness.utils;

public class ActionLists {
    /** The full-body plan (type 21) and its level variants 35 and 36. */
    public static final int[] SPECIAL_ACTION_IDS = {21, 35, 36};
}
