/*
 * Tracks one workout run: the ordered action list, the action at the current position with its
 * details, coach tips and frame URLs taken from WorkoutData, plus running rep, second and calorie
 * counters. create() reads the workout and progress from a WorkoutSource, derives the starting
 * position and calls updateState(), which caps the position and refresh()es the displayed exercise
 * name and tip. The current action, its ActionInfo and the tip list are cached lazily, and after
 * setIndex() a reset() reloads all three. Tip rotation is remembered per position in the
 * RandomIndexCache singleton, so it carries over between sessions in the same process.
 */
package com.cylalor.workoutprocesslib.model;

import android.content.Context;
import android.text.TextUtils;

import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.GuideTip;
import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.vo.ActionItem;
import com.cylalor.workouthelper.vo.WorkoutData;
import com.cylalor.workoutprocesslib.RandomIndexCache;
import com.cylalor.workoutprocesslib.WorkoutConstants;
import com.cylalor.workoutprocesslib.WorkoutSource;
import com.cylalor.workoutprocesslib.utils.RandomUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutSession {

    /**
     * Texts of the current action's coach tips that are not high type; pickTip() rotates through
     * them.
     */
    public ArrayList<String> names = new ArrayList<>();
    /**
     * High-type coach tips of the current action; refresh() draws one at random for exerciseName.
     */
    public ArrayList<GuideTip> exercises = new ArrayList<>();
    /**
     * Actions in workout order; index points into this list.
     */
    public ArrayList<ActionItem> actions = new ArrayList<>();

    public WorkoutData workout;

    /**
     * Text of the high-type tip picked by the last refresh(), or empty when none was picked or its
     * type had already been shown.
     */
    public String exerciseName = "";
    /**
     * Tip text chosen by pickTip() in the last refresh(), or empty when the current action has no
     * non-high-type tips.
     */
    public String tip = "";

    /**
     * Coach tips per action id, holding only ids whose tip list is non-empty.
     */
    public Map<Integer, List<GuideTip>> exerciseGroups = new HashMap<>();
    /**
     * High-type tips already shown, keyed by tip type; nothing in this class removes entries, so
     * refresh() shows each type at most once unless outside code clears the map.
     */
    public HashMap<Integer, GuideTip> usedExercises = new HashMap<>();
    /**
     * ActionInfo per exercise id, rebuilt by initialize() and reload().
     */
    public HashMap<Integer, ActionInfo> actionInfos = new HashMap<>();
    /**
     * Cached ActionInfo of the current action; loadCurrentInfo(true) replaces it.
     */
    public ActionInfo actionInfo;

    /**
     * Running calorie total: addReps() adds rounded increments, while updateCalories() overwrites
     * it for workout id 31.
     */
    private double calories;
    private int repCount;
    private int seconds;

    /**
     * Reps and seconds added together in one sum.
     */
    private int totalCount;

    /**
     * Position in actions; updateState() caps it at the last element, which makes it -1 for an
     * empty list.
     */
    private int index;

    /**
     * Progress percentage from the source, used once by initialize() to choose the starting index.
     */
    public int percent;

    /**
     * Frame URLs of the current action from collectNames(), cached by loadTips().
     */
    public ArrayList<String> tips = new ArrayList<>();

    /**
     * Cached current action filled by loadCurrentAction(); it is null until first loaded, which
     * isTimed() treats as not timed.
     */
    public ActionItem currentExercise;

    /**
     * Set by updateState() to index != 0 and cleared by reset(); isFirst() is true while it is
     * set.
     */
    public boolean started = false;
    // Forces two-line action titles.
    public boolean twoLineTitle = false;

    public long startTime = 0;

    public WorkoutSession() {
        new HashMap<>();
    }

    /**
     * Returns null when the source or its workout is null; otherwise the session is fully
     * initialized on return.
     */
    public static WorkoutSession create(Context context, WorkoutSource source) {
        if (source == null) {
            return null;
        }
        WorkoutData workout = source.getWorkout();
        if (workout == null) {
            return null;
        }
        WorkoutSession session = new WorkoutSession();
        session.workout = workout;
        session.percent = source.getProgress();
        session.initialize(context);
        return session;
    }

    /**
     * Order matters: buildActionInfos() and the index need the action list, and updateState() must
     * come last because its refresh() reads the current action and the tip groups.
     */
    private void initialize(Context context) {
        exerciseGroups = buildExerciseGroups();
        // getActionItems() must return an ArrayList or null here, or the cast throws
        // ClassCastException; null becomes an empty list.
        this.actions = (ArrayList<ActionItem>) workout.getActionItems();
        if (this.actions == null) {
            this.actions = new ArrayList<>();
        }
        this.actionInfos = buildActionInfos();
        // start at the action that matches the saved progress percentage
        this.index = (int) Math.rint((double) this.actions.size() * percent / 100.0);
        updateState();

    }

    /**
     * Only for workout id 31 with a non-empty action list is the total recomputed as repCount
     * times 0.28, e.g. 50 reps give 14.0, replacing the increments from calcCalories(); other
     * workouts keep the running total.
     */
    private void updateCalories() {
        if (actions != null && actions.size() > 0) {
            if (workout.getId() == 31) {
                calories = repCount * 0.28;
            }
        }
    }

    /**
     * Refills names and exercises from the coach tips of the current action id; both stay empty
     * when there are no groups or none for that id, and an exception leaves them partly filled.
     */
    private void loadExercises() {
        try {
            names.clear();
            exercises.clear();
            ActionItem action = getCurrentAction();
            if (hasExerciseGroups()) {
                List<GuideTip> list = exerciseGroups.get(action.actionId);
                if (list != null) {
                    for (GuideTip et : list) {
                        if (GuideTip.isHighType(et.getType())) {

                            exercises.add(et);
                        } else {
                            names.add(et.getText());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative diff lowers all totals; calories change only once an ActionInfo is cached, using
     * its caloriesPerRep.
     */
    public void addReps(int diff) {
        this.repCount += diff;
        totalCount += diff;
        if (actionInfo != null) {
            calories += calcCalories(diff);
        }

    }

    /**
     * Timed progress adds no calories, only seconds and totalCount.
     */
    public void addSeconds(int seconds) {
        this.seconds += seconds;
        totalCount += seconds;
    }

    /**
     * Reloads the current action, its info and tips for the current index, and clears started so a
     * later refresh() can pick an exercise name when index is not 0.
     */
    public void reset(Context ctx) {
        started = false;
        loadCurrentAction(true);
        loadCurrentInfo(true);
        loadTips(true);
        updateCalories();
    }

    /**
     * Frames for the given action id, or null when the workout or its frame map is missing or
     * lacks that id.
     */
    public ActionFrames getDetail(int action) {
        WorkoutData workoutData = this.workout;
        if (workoutData == null) {
            return null;
        }
        Map<Integer, ActionFrames> actionframe = workoutData.getActionFramesMap();
        if (actionframe != null) {
            return actionframe.get(action);
        }
        return null;
    }

    /**
     * Re-derives exerciseName and tip for the current action; both are emptied first, so they stay
     * empty whenever nothing qualifies.
     */
    public void refresh() {
        loadExercises();
        this.exerciseName = "";
        this.tip = "";
        if (exercises != null && usedExercises != null && names != null) {
            // An exercise name is drawn only when index is not 0 and started is false; right after
            // updateState() started equals index != 0, so none is drawn then, but after reset()
            // one can be.
            if (!isFirst() && exercises.size() > 0) {

                GuideTip tip = exercises.get(RandomUtils.nextRandomInt(exercises.size()));
                if (tip != null) {
                    // A drawn type already in usedExercises leaves exerciseName empty for this
                    // refresh instead of drawing again.
                    if (usedExercises.get(tip.getType()) == null) {
                        exerciseName = tip.getText();
                        usedExercises.put(tip.getType(), tip);
                    }
                }
            }
            if (names.size() > 0) {
                // Assigns the String field, since the GuideTip local above is scoped to its block.
                tip = pickTip();
            }
        }
    }

    /**
     * Expects a non-null exercise map with non-null values, since neither is checked here, unlike
     * in buildActionInfos().
     */
    public Map<Integer, List<GuideTip>> buildExerciseGroups() {
        Map<Integer, ExerciseVo> exercises = workout.getExerciseVoMap();
        Map<Integer, List<GuideTip>> exGroups = new HashMap<>();
        for (Integer actionId : exercises.keySet()) {
            ExerciseVo exercise = exercises.get(actionId);
            List<GuideTip> coachTipsList = exercise.coachTips;
            if (coachTipsList != null && coachTipsList.size() > 0) {
                exGroups.put(actionId, coachTipsList);
            }
        }
        return exGroups;
    }

    /**
     * Rebuilds groups, actions and infos from the same workout but keeps index, currentExercise
     * and actionInfo; reset() is needed to re-resolve the cached action and info.
     */
    public void reload() {
        this.exerciseGroups = buildExerciseGroups();
        this.actions = (ArrayList<ActionItem>) this.workout.getActionItems();
        if (this.actions == null) {
            this.actions = new ArrayList<>();
        }
        this.actionInfos = buildActionInfos();
        this.refresh();
    }

    /**
     * Multiplies diff by caloriesPerRep and rounds half-even to three decimals, e.g. 7 reps at
     * 0.0456 give 0.319; returns 0 when no info is cached or the product is NaN or infinite, which
     * BigDecimal rejects.
     */
    public double calcCalories(int diff) {
        double result = 0;
        if (actionInfo != null) {
            try {
                BigDecimal bg = new BigDecimal(diff * actionInfo.caloriesPerRep).setScale(3, BigDecimal.ROUND_HALF_EVEN);
                return bg.doubleValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public ActionItem getCurrentAction() {
        return loadCurrentAction(false);
    }

    /**
     * Re-resolves only when nothing is cached or reload is true; an out-of-range index keeps the
     * previously cached action, and with none cached a blank ActionItem is used, so the result is
     * non-null unless an exception is caught first.
     */
    public ActionItem loadCurrentAction(boolean reload) {
        try {
            if (currentExercise == null || reload) {
                if (actions != null && index >= 0 && index < actions.size()) {
                    currentExercise = actions.get(index);
                }
                if (currentExercise == null) {
                    currentExercise = new ActionItem();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return this.currentExercise;
    }

    public ActionInfo getCurrentInfo() {
        return loadCurrentInfo(false);
    }

    /**
     * Looks up the info by the current action id; an id missing from actionInfos yields a default
     * ActionInfo, which then stays cached until the next reload.
     */
    public ActionInfo loadCurrentInfo(boolean reload) {
        if (actionInfos != null) {

            if (getCurrentAction() != null) {
                if (actionInfo == null || reload) {
                    actionInfo = actionInfos.get(getCurrentAction().actionId);
                }

            }

        }
        if (actionInfo == null) {
            actionInfo = new ActionInfo();
        }


        return actionInfo;
    }

    /**
     * One ActionInfo per exercise id; a null entry still gets a default ActionInfo, and a null
     * workout or map gives an empty map.
     */
    public HashMap<Integer, ActionInfo> buildActionInfos() {
        HashMap<Integer, ActionInfo> actionInfos = new HashMap<>();
        Map<Integer, ExerciseVo> exercises = new HashMap<>();

        if (this.workout != null) {
            exercises = this.workout.getExerciseVoMap();
        }
        if (exercises != null) {
            for (Integer identifier : exercises.keySet()) {
                ActionInfo actionInfo = new ActionInfo();
                ExerciseVo exerciseVo = exercises.get(identifier);
                if (exerciseVo != null) {
                    actionInfo.workoutId = exerciseVo.id;
                    actionInfo.completed = exerciseVo.alternation2;
                    String videoUrl = exerciseVo.imagePath;
                    actionInfo.name = exerciseVo.name;
                    actionInfo.type = exerciseVo.introduce;
                    // The unit becomes category, which isTimed() compares with "s" when the action
                    // has no unit of its own.
                    actionInfo.category = exerciseVo.unit;
                    // The exercise speed value serves as calories per rep in calcCalories().
                    actionInfo.caloriesPerRep = exerciseVo.speed;
                    if (exerciseVo.wmSpeed == 0) {
                        int delayTimeMs = WorkoutConstants.DEFAULT_DELAY_MS;
                    }
                }
                actionInfos.put(identifier, actionInfo);
            }
        }
        return actionInfos;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Without a workout, returns a fresh empty list and leaves the cache alone; an empty cached
     * list is recollected on every call.
     */
    public ArrayList<String> loadTips(boolean reload) {
        if (this.workout == null) {
            return new ArrayList<>();
        }
        if (reload || this.tips == null || this.tips.size() == 0) {
            this.tips = collectNames(this.workout, getCurrentAction().actionId);
        }
        return this.tips;
    }

    /**
     * URLs of the non-null frames for the action id, in frame order; any missing level gives an
     * empty list.
     */
    public ArrayList<String> collectNames(WorkoutData workout, int action) {
        if (workout == null) {
            return new ArrayList<>();
        }
        ArrayList<String> nameList = new ArrayList<>();
        Map<Integer, ActionFrames> actionFrames = workout.getActionFramesMap();
        if (actionFrames != null) {
            ActionFrames detail = actionFrames.get(action);
            if (detail != null) {

                List<ActionFrame> frames = detail.frames;
                if (frames != null && frames != null) {
                    for (ActionFrame frame : frames) {
                        if (frame != null) {
                            nameList.add(frame.url);
                        }
                    }
                }
            }
        }
        return nameList;
    }

    /**
     * Rotates through names for the current index: the first call at an index starts at
     * RandomUtils.nextRandomInt(names.size()), later calls take the stored position plus one,
     * wrapping to 0, e.g. with 3 names a stored 2 gives 0. The position lives in the
     * RandomIndexCache singleton keyed by index, so it carries over to other sessions at the same
     * position. Any exception yields an empty string.
     */
    public String pickTip() {
        try {
            int nexIndex;
            if (RandomIndexCache.getInstance().indices.containsKey(index)) {
                int ix = RandomIndexCache.getInstance().indices.get(index);
                nexIndex = ix + 1;
                if (nexIndex >= names.size()) {
                    nexIndex = 0;
                }
            } else {
                nexIndex = RandomUtils.nextRandomInt(names.size());
            }
            RandomIndexCache.getInstance().indices.put(index, nexIndex);
            String name = names.get(nexIndex);
            return name.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public double getCalories() {
        return calories;
    }

    public int getReps() {
        return repCount;
    }

    public int getSeconds() {
        return seconds;
    }

    public String getDescription(Context ctx) {
        return getDescriptionById(ctx, getCurrentAction().actionId);
    }

    /**
     * Returns the ExerciseVo's videoUrl for the id, or empty when it is missing; workout must be
     * non-null.
     */
    public String getDescriptionById(Context ctx, int id) {
        Map<Integer, ExerciseVo> exercises = workout.getExerciseVoMap();
        if (exercises != null) {
            ExerciseVo exercise = exercises.get(id);
            if (exercise != null) {
                return exercise.videoUrl;
            }
        }
        return "";
    }

    public boolean isFirst() {
        return index == 0 || started;
    }

    public boolean isTwoLineTitle() {
        return twoLineTitle;
    }

    public boolean hasExerciseGroups() {
        return exerciseGroups != null && exerciseGroups.size() != 0;
    }

    /**
     * Only moves the position; the cached action, info and tips stay on the old one until reset()
     * or a reload call, and no range check is made here.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A unit on the action decides; only when it is null does the info category apply. Returns
     * false before any current action has been loaded.
     */
    public boolean isTimed() {
        if (currentExercise != null) {
            if (currentExercise.unit == null) {
                return TextUtils.equals("s", getCurrentInfo().category);
            }
            return TextUtils.equals("s", currentExercise.unit);
        }

        return false;
    }

    /**
     * Caps the index only from above, sets started from it and refreshes the displayed texts;
     * negative indices pass through unchanged.
     */
    public void updateState() {
        if (index > actions.size() - 1) {
            index = actions.size() - 1;
        }
        if (index != 0) {
            started = true;
        } else {
            started = false;
        }
        refresh();
    }
}
