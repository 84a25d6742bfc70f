/*
 * List item with type code 4 describing either a rep count or a title, plus a subtitle, a time
 * text and a set count; each constructor writes its arguments to the debug log under the
 * hookDebug_HomeData tag.
 */
package sports.physical.fitness.model;

import android.util.Log;

public class RepetitionItem extends BaseItem {

    /**
     * sets starts at 1, but both constructors overwrite it with their argument.
     */
    private int reps, sets = 1;
    private String title, subtitle = "", time;

    /**
     * Rep-count form: title is never set and stays null.
     */
    public RepetitionItem(int id, int reps, String subtitle, String time, int sets) {
        super(id);
        Log.d("hookDebug_HomeData", " i2 : " + id + " i3 : " + reps + " str : " + subtitle + " str2 : " + time + " i4 : " + sets);

        setReps(reps);
        setSubtitle(subtitle);
        setTime(time);
        setSets(sets);
    }

    /**
     * Title form: reps stays 0, and subtitle is replaced by the argument even when that is null.
     */
    public RepetitionItem(int id, String title, String subtitle, String time, int sets) {
        super(id);
        setTitle(title);
        setSubtitle(subtitle);
        setTime(time);
        setSets(sets);

        Log.d("hookDebug_HomeData", " i2 : " + id + " str : " + title + " str2 : " + subtitle + " str3 : " + time + " i3 : " + sets);
    }

    public int getReps() {
        return reps;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSets() {
        return sets;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public void setReps(int reps) {
        this.reps = reps;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getType() {
        return 4;
    }
}
