package sports.physical.fitness.utils;

public class ActionLists {
    /** The full-body plan (type 21), its level variants 35 and 36 and its difficulty plans (AdjustDiffUtil). */
    public static final int[] SPECIAL_ACTION_IDS = {21, 35, 36,
            10490, 10491, 10492, 10493, 10494, 10495, 10496, 10497, 10498, 10499, 10500, 10501, 10502, 10503, 10504};
}
