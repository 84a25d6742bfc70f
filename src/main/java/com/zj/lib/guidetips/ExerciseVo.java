/*
 * Holds one exercise's data in public fields, with helpers to classify the exercise, copy it, and
 * fill equipmentIds from the dash-separated equipment string. copy builds a new instance with
 * fresh lists, fresh GuideTip and TipItem objects, and an exerciseTags rebuilt from its JSON, so
 * changes to one object's lists or tips do not reach the other. isTimeBased reads equipmentIds,
 * not equipment, so for type 0 it sees only what parseEquipmentIds or a direct assignment put
 * there.
 */
package com.zj.lib.guidetips;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseVo implements Serializable {
    public int id;
    public String name;
    public String introduce;
    public String unit;
    public String imagePath;
    public String videoUrl;
    public boolean alternation2;
    public int speed2;
    public int wmSpeed;

    public String equipment;


    public int type;
    public double wmRatio;
    public double ratio;
    public double speed;
    public boolean alternation;
    public List<GuideTip> coachTips;
    public List<Integer> equipmentIds;
    public List<Integer> equipmentTypeIds;
    public List<Integer> bodyPartIds;
    public List<String> keywords;
    public List<Integer> muscleIds;
    public List<Integer> workIds;
    public int sortOrder;
    public String tag;

    /**
     * These start as empty lists, so a new object never has them null.
     */
    public List<TipItem> startTips = new ArrayList<>();
    public List<TipItem> endTips = new ArrayList<>();

    public ExerciseTagData exerciseTags;

    /**
     * Type 8 is always time based. Type 0 is time based only when equipmentIds holds 5, so [2, 5]
     * gives true while null or [] gives false. Every other type gives false.
     */
    public boolean isTimeBased() {
        if (type == 0) {
            if (equipmentIds != null && equipmentIds.size() > 0) {
                return equipmentIds.contains(5);
            }
            return false;
        } else if (type == 8) {
            return true;
        }
        return false;
    }

    public boolean isSecondUnit() {
        // True only for a unit of exactly "s"; null, "" and "S" all give false.
        return !TextUtils.isEmpty(unit) && TextUtils.equals("s", unit);
    }

    @Override
    public String toString() {
        // The printed alternation and speed values come from alternation2 and speed2.
        return "ExerciseVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", introduce='" + introduce + '\'' +
                ", unit='" + unit + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", alternation=" + alternation2 +
                ", speed=" + speed2 +
                ", wmSpeed=" + wmSpeed +
                ", coachTips=" + coachTips +
                '}';
    }

    /**
     * Copies every field. Integer and String elements are shared, since both types are immutable,
     * while every list container is new.
     */
    public ExerciseVo copy() {
        ExerciseVo newExercise = new ExerciseVo();
        newExercise.id = id;
        newExercise.name = name;
        newExercise.introduce = introduce;
        newExercise.unit = unit;
        newExercise.imagePath = imagePath;
        newExercise.videoUrl = videoUrl;
        newExercise.alternation2 = alternation2;
        newExercise.speed2 = speed2;
        newExercise.wmSpeed = wmSpeed;
        newExercise.equipment = equipment;

        newExercise.type = type;
        newExercise.wmRatio = wmRatio;
        newExercise.ratio = ratio;
        newExercise.speed = speed;
        newExercise.alternation = alternation;
        newExercise.sortOrder = sortOrder;
        newExercise.tag = tag;

        // A null list stays null in the copy, except startTips and endTips: these start as empty
        // lists in the new object and stay empty when the source has null.
        if (keywords != null) {
            newExercise.keywords = new ArrayList<>();
            newExercise.keywords.addAll(keywords);
        }
        if (bodyPartIds != null) {
            newExercise.bodyPartIds = new ArrayList<>();
            newExercise.bodyPartIds.addAll(bodyPartIds);
        }
        if (equipmentTypeIds != null) {
            newExercise.equipmentTypeIds = new ArrayList<>();
            newExercise.equipmentTypeIds.addAll(equipmentTypeIds);
        }

        // 添加 coachTips
        if (coachTips != null) {
            newExercise.coachTips = new ArrayList<>();
            for (GuideTip tip : coachTips) {
                // Each tip is rebuilt from its type and text rather than shared.
                GuideTip newTip = new GuideTip(tip.getType(), tip.getText());
                newExercise.coachTips.add(newTip);
            }
        }

        // 添加 equipmentIds
        if (equipmentIds != null) {
            newExercise.equipmentIds = new ArrayList<>();
            newExercise.equipmentIds.addAll(equipmentIds);
        }

        // 添加 muscleIds 和 workIds
        if (muscleIds != null) {
            newExercise.muscleIds = new ArrayList<>();
            newExercise.muscleIds.addAll(muscleIds);
        }
        if (workIds != null) {
            newExercise.workIds = new ArrayList<>();
            newExercise.workIds.addAll(workIds);
        }

        if (startTips != null) {
            newExercise.startTips = new ArrayList<>();
            for (TipItem item : startTips) {
                TipItem o = new TipItem();
                o.text = item.text;
                o.type = item.type;
                newExercise.startTips.add(o);
            }
        }

        if (endTips != null) {
            newExercise.endTips = new ArrayList<>();
            for (TipItem item : endTips) {
                TipItem o = new TipItem();
                o.text = item.text;
                o.type = item.type;
                newExercise.endTips.add(o);
            }
        }

        if (this.exerciseTags != null){
            // Parsing the stored JSON again gives the copy its own tag lists; JSON that fails to
            // parse throws here just as it does in the constructor.
            newExercise.exerciseTags = new ExerciseTagData(this.exerciseTags.getJson());
        }

        return newExercise;
    }

    public void parseEquipmentIds() {
        // Always replaces equipmentIds, so earlier contents are discarded; a null or empty
        // equipment string leaves an empty list.
        equipmentIds = new ArrayList<>();
        // Only the whole string "-1" maps to [-1], because '-' is also the separator.
        if (TextUtils.equals("-1", equipment)) {
            equipmentIds.add(-1);
            return;
        }
        if (!TextUtils.isEmpty(equipment)) {
            // Splitting on '-' turns "3-5-12" into [3, 5, 12] and "3--x" into [3], because empty
            // and non-digit tokens are skipped.
            String[] eqIdStrings = equipment.split("-");
            if (eqIdStrings != null && eqIdStrings.length > 0) {
                for (String eqIdString : eqIdStrings) {
                    if (!TextUtils.isEmpty(eqIdString) && TextUtils.isDigitsOnly(eqIdString)) {
                        // A digit token beyond the int range makes parseInt throw
                        // NumberFormatException, which is not caught here.
                        int eqId = Integer.parseInt(eqIdString);
                        equipmentIds.add(eqId);
                    }
                }
            }
        }
    }

}
