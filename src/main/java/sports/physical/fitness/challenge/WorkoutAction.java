/*
 * Describes one workout action whose name, id and time are mapped from JSON by Gson, while type
 * and rest carry no Gson annotations and are set only through setters. isCompleted decides from
 * type when it is set and otherwise asks the default guide tips for the action id.
 */
package sports.physical.fitness.challenge;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.guidetips.ExerciseVo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sports.physical.fitness.utils.WorkoutUtils;

public class WorkoutAction implements Serializable {

    @com.google.gson.annotations.Expose
    @SerializedName("name")
    private String name;

    @com.google.gson.annotations.Expose
    @SerializedName("id")
    private int actionId;

    @com.google.gson.annotations.Expose
    @SerializedName("time")
    private int duration;

    /**
     * Empty or null counts as unset, and isCompleted then falls back to the guide tips.
     */
    private String type;

    private int rest;

    public int getActionId() {
        return actionId;
    }

    public int getDuration() {
        return duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns true only when type is exactly "s", so type "r" gives false; with no type it returns
     * the tips' isSecondUnit, or false when no tips exist for actionId.
     */
    public boolean isCompleted(Context context) {
        if (TextUtils.isEmpty(type)) {
            ExerciseVo tips = WorkoutUtils.getDefaultGuideTips(context, actionId);
            if (tips != null) {
                return tips.isSecondUnit();
            }
            return false;
        } else {
            return TextUtils.equals(type, "s");
        }
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setRest(int rest) {
        this.rest = rest;
    }

    public void setIndex(int index) {
    }

    @Override
    public String toString() {
        return "Action{" +
                "id=" + actionId +
                ", name='" + name + '\'' +
                ", time=" + duration +
                '}';
    }
}
