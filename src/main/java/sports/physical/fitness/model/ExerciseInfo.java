/*
 * Static catalogue of exercises keyed by integer id, each with a level from 0 to 2, a length in
 * minutes and an enabled flag. getById builds a new instance for each known id and returns null
 * for any other. Five ids are groups: building one makes the constructor fill subExercises with
 * three entries fetched through getById, one per level, and those entries have no children of
 * their own, so the recursion stops after one step.
 */
package sports.physical.fitness.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

import sports.physical.fitness.R;

public class ExerciseInfo implements Serializable {

    public int id;
    public int level;
    public int minutes;
    public boolean enabled;

    /**
     * Stays empty for every id except the five group ids.
     */
    public ArrayList<ExerciseInfo> subExercises = new ArrayList<>();

    /**
     * Appends the localized minutes word to the number, so 10 gives "10 " followed by that word;
     * group entries hold -1 here.
     */
    public String getDurationText(Context context) {
        return minutes + " " + context.getString(R.string.mins);
    }

    /**
     * Maps level 0, 1 and 2 to the beginner, intermediate and advanced strings; any other level,
     * such as the -1 of group entries, gives an empty string.
     */
    public String getLevelText(Context context) {
        switch (level) {
            case 0:
                return context.getString(R.string.beginner);
            case 1:
                return context.getString(R.string.intermediate);
            case 2:
                return context.getString(R.string.advanced);
        }
        return "";
    }

    /**
     * Runs for every id, so the group filling happens whether the instance comes from getById or
     * from a direct constructor call.
     */
    public ExerciseInfo(int id, int level, int min, int cal, boolean enable) {
        this.id = id;
        this.level = level;
        this.minutes = min;
        this.enabled = enable;

        // group ids collect their three level entries
        switch (id) {
            // Children come in level order 0, 1, 2; for 9997 these are 10072, 10073 and 10074 with
            // 19, 33 and 50 minutes.
            case 29:
                subExercises.add(getById(10078));
                subExercises.add(getById(10079));
                subExercises.add(getById(10080));
                break;
            case 9996:
                subExercises.add(getById(10081));
                subExercises.add(getById(10082));
                subExercises.add(getById(10083));
                break;
            case 9997:
                subExercises.add(getById(10072));
                subExercises.add(getById(10073));
                subExercises.add(getById(10074));
                break;
            case 9998:
                subExercises.add(getById(10075));
                subExercises.add(getById(10076));
                subExercises.add(getById(10077));
                break;
            case 9999:
                subExercises.add(getById(10084));
                subExercises.add(getById(10085));
                subExercises.add(getById(10086));
                break;
        }
    }

    /**
     * Returns a fresh object on every call, so changing a returned entry does not affect later
     * lookups; an unknown id gives null.
     */
    public static ExerciseInfo getById(int id) {
        switch (id) {
            // Group ids take level and minutes -1 and enabled true; their level and minute data
            // lie in their children.
            case 29:
                return new ExerciseInfo(id, -1, -1, -1, true);
            case 9996:
                return new ExerciseInfo(id, -1, -1, -1, true);
            case 9997:
                return new ExerciseInfo(id, -1, -1, -1, true);
            case 9998:
                return new ExerciseInfo(id, -1, -1, -1, true);
            case 9999:
                return new ExerciseInfo(id, -1, -1, -1, true);

            // These three carry the same level and minutes as 10078 to 10080, the children of
            // group 29.
            case 30:
                return new ExerciseInfo(id, 0, 10, 15, true);
            case 31:
                return new ExerciseInfo(id, 1, 13, 20, true);
            case 32:
                return new ExerciseInfo(id, 2, 19, 26, true);

            // Some entries from here on, such as 10024 and 10042, are built with enabled false.
            case 10024:
                return new ExerciseInfo(id, 0, 7, 13, false);
            case 10028:
                return new ExerciseInfo(id, 2, 21, 30, true);
            case 10029:
                return new ExerciseInfo(id, 1, 18, 21, true);
            case 10030:
                return new ExerciseInfo(id, 0, 4, 8, true);
            case 10031:
                return new ExerciseInfo(id, 1, 13, 14, true);
            case 10041:
                return new ExerciseInfo(id, 0, 7, 10, true);
            case 10042:
                return new ExerciseInfo(id, 0, 11, 12, false);
            case 10044:
                return new ExerciseInfo(id, 1, 21, 24, true);
            case 10050:
                return new ExerciseInfo(id, 0, 7, 14, false);
            case 10051:
                return new ExerciseInfo(id, 0, 10, 16, true);
            case 10055:
                return new ExerciseInfo(id, 0, 7, 10, false);
            case 10056:
                return new ExerciseInfo(id, 0, 8, 13, false);
            case 10057:
                return new ExerciseInfo(id, 0, 7, 18, true);
            case 10059:
                return new ExerciseInfo(id, 0, 13, 16, true);

            case 10067:
                return new ExerciseInfo(id, 0, 13, 17, false);
            case 10068:
                return new ExerciseInfo(id, 2, 29, 25, true);
            case 10069:
                return new ExerciseInfo(id, 0, 11, 12, true);
            case 10070:
                return new ExerciseInfo(id, 0, 10, 14, true);
            case 10071:
                return new ExerciseInfo(id, 0, 13, 18, true);

            case 10072:
                return new ExerciseInfo(id, 0, 19, 23, true);
            case 10073:
                return new ExerciseInfo(id, 1, 33, 37, true);
            case 10074:
                return new ExerciseInfo(id, 2, 50, 53, true);

            case 10075:
                return new ExerciseInfo(id, 0, 20, 24, true);
            case 10076:
                return new ExerciseInfo(id, 1, 26, 30, true);
            case 10077:
                return new ExerciseInfo(id, 2, 29, 34, true);

            case 10078:
                return new ExerciseInfo(id, 0, 10, 15, true);
            case 10079:
                return new ExerciseInfo(id, 1, 13, 20, true);
            case 10080:
                return new ExerciseInfo(id, 2, 19, 26, true);

            case 10081:
                return new ExerciseInfo(id, 0, 16, 18, true);
            case 10082:
                return new ExerciseInfo(id, 1, 24, 22, true);
            case 10083:
                return new ExerciseInfo(id, 2, 30, 24, true);

            case 10084:
                return new ExerciseInfo(id, 0, 17, 19, true);
            case 10085:
                return new ExerciseInfo(id, 1, 19, 19, true);
            case 10086:
                return new ExerciseInfo(id, 2, 24, 25, true);

        }
        // Reached for any id not listed; every child id named by the constructor is listed above,
        // so no group list receives null.
        return null;
    }
}
