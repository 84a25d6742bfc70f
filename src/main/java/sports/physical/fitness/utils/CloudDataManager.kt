/*
 * Loads, adapts and caches workout plans and reports each load or download as a DownloadEvent on
 * EventBus. loadData picks the plan variant through resolveAdjustedId, then loads it either
 * through a WorkoutHelper task or a coroutine. Each success runs buildWorkout, which fixes the
 * difficulty id, chooses the saved or default action list, fills in missing guide tips and frames,
 * and stores the result in workoutCache under "type_day". getWorkout and hasWorkout read that one
 * cache, and getWorkout can build an entry synchronously when the plan is already on disk. The
 * companion holds the lazily created shared instance plus the download, availability and delete
 * helpers.
 */
package sports.physical.fitness.utils

import android.content.Context
import com.cylalor.workouthelper.WorkoutHelper
import com.cylalor.workouthelper.data.WorkoutVersionStore
import com.cylalor.workouthelper.h.ActionTaskHelper
import com.cylalor.workouthelper.h.WorkoutTaskHelper
import com.cylalor.workouthelper.utils.WorkoutFileUtil
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workouthelper.vo.WorkoutData
import caldarex.core.util.action.buildActionFrames
import caldarex.core.util.action.getWorkoutData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import sports.physical.fitness.data.AdjustDiffUtil
import sports.physical.fitness.data.PrefsCache
import sports.physical.fitness.event.DownloadEvent

class CloudDataManager {

    /**
     * Maps cacheKey(type, day) to a built workout; it is written only by buildWorkout and emptied
     * by clearCache.
     */
    private val workoutCache: HashMap<String, WorkoutData>? = HashMap()

    /**
     * For each action that has an entry in actionFramesMap, stores the frames from
     * buildActionFrames(actionId, 1) under key 1 of that entry's downloadedActionFramesMap.
     * Actions with no entry, or for which buildActionFrames returns null, are skipped.
     */
    private fun addDefaultActionFrames(workoutVo: WorkoutData) {
        val actionFrameMap = workoutVo.actionFramesMap
        val actionItems = workoutVo.actionItems
        for (action in actionItems) {
            val key = action.actionId
            val actionInfoData = actionFrameMap[key]
            val defaultActionFrames = buildActionFrames(key, 1)
            if (defaultActionFrames != null && actionInfoData != null) {
                actionInfoData.downloadedActionFramesMap[1] = defaultActionFrames
            }
        }
    }

    /**
     * Map the difficulty based on the plan
     *
     * @param type the workout type
     * @return the difficulty
     */
    private fun mapDifficulty(type: Int): Int {
        // The special-list check runs first and overrides the cases below. For example, 34 yields
        // 11 only when isInSpecialList(34) is false; otherwise it yields 21.
        return if (ActionIdMapper.isInSpecialList(type)) {
            21
        } else when (type) {
            11 -> 11
            33 -> 11
            34 -> 11
            else -> type
        }
    }

    // Picks the plan variant that matches the user's current difficulty setting.
    private fun resolveAdjustedId(context: Context, type: Int): Int {
        var adjustedId = type
        if (type == 21) {
            if (RemoteConfigHelper.isAdjustDiffEnabled(context)) {
                val currentDiff = AdjustDiffUtil.getCurrDiff()
                val planId = AdjustDiffUtil.getDiffPlanId()
                if (currentDiff == -1
                    || currentDiff == 0
                    || currentDiff == 1
                ) {
                    if (!isDownloaded(context, planId)) {
                        when (currentDiff) {
                            -1 -> return 21
                            0 -> return 35
                            1 -> return 36
                        }
                    }
                }
                return planId
            } else {
                // Push-up level 0, 1 or 2 selects 21, 35 or 36; any other level keeps 21.
                when (WorkoutUtils.getPushUpLevel(context, 21)) {
                    0 -> adjustedId = 21
                    1 -> adjustedId = 35
                    2 -> adjustedId = 36
                }
            }
        } else if (type == 11) {
            // Push-up level 0, 1 or 2 selects 11, 33 or 34; any other level keeps 11.
            when (WorkoutUtils.getPushUpLevel(context, 11)) {
                0 -> adjustedId = 11
                1 -> adjustedId = 33
                2 -> adjustedId = 34
            }
        }
        return adjustedId
    }

    fun clearCache() {
        if (workoutCache != null) {
            workoutCache!!.clear()
        }
    }

    /**
     * For a non-special type the day is forced to 0, so all days share one entry. On a cache miss
     * for a plan that is already downloaded, the plan is loaded and built synchronously. Otherwise
     * a miss returns null.
     */
    fun getWorkout(context: Context, type: Int, day: Int): WorkoutData? {
        var day = day
        if (!WorkoutUtils.isSpecialType(type)) {
            day = 0
        }
        if (workoutCache != null) {
            val workoutVo = workoutCache!![cacheKey(type, day)]
            if (workoutVo == null) {
                if (isDownloaded(context, type)) {
                    val loadedVo = WorkoutHelper.getInstance().loadWorkoutInfo(context, ActionIdMapper.toStandardId(type).toLong(), day)
                    // buildWorkout caches the result under mapDifficulty(type) rather than the
                    // type used for the lookup above.
                    return buildWorkout(context, loadedVo, type, day)
                }
            }
            return workoutVo
        }
        return null
    }

    /**
     * For example, type 21 and day 3 give "21_3".
     */
    fun cacheKey(type: Int, day: Int): String {
        return "${type}_${day}"
    }

    /**
     * Returns null when the input is null or no action list can be fetched, and nothing is cached
     * in either case. The returned object carries the mapped difficulty id.
     */
    private fun buildWorkout(context: Context, workoutVo: WorkoutData?, type: Int, day: Int): WorkoutData? {
        if (workoutVo == null) {
            return null
        }
        var result: WorkoutData? = null
        val mappedType = mapDifficulty(type)
        val finalVo = WorkoutData(mappedType.toLong(), workoutVo.actionItems, workoutVo.actionFramesMap, workoutVo.exerciseVoMap)

        // The first pass only checks that every action has guide tips, either in exerciseVoMap or
        // from getDefaultGuideTips. One action without tips stops the check, clears the saved
        // action data for this mappedType and day, and fetches the list again.
        var feedActionList = fetchActionList(context, finalVo, mappedType, day)
        if (feedActionList != null) {
            var hasGuideTips = true
            val exerciseVoMap = finalVo.exerciseVoMap
            val actionFrames = finalVo.actionFramesMap
            for (action in feedActionList) {
                if (action == null) continue
                val id = action.actionId
                val guideTips = exerciseVoMap[id] ?: WorkoutUtils.getDefaultGuideTips(context, id)
                if (guideTips == null) {
                    hasGuideTips = false
                    break
                }
            }
            if (!hasGuideTips) {
                ActionDataUtil.clearDataForAction(context, mappedType, day)
                feedActionList = fetchActionList(context, finalVo, mappedType, day)
            }
            if (feedActionList != null) {
                // Fills the gaps in place in finalVo's maps. A default tip or guide frame is added
                // only where the map has none and the lookup returns non-null.
                for (action in feedActionList) {
                    if (action != null) {
                        val id = action.actionId
                        if (exerciseVoMap[id] == null) {
                            val guideTips = WorkoutUtils.getDefaultGuideTips(context, id)
                            if (guideTips != null) {
                                exerciseVoMap[id] = guideTips
                            }
                        }
                        if (actionFrames[id] == null) {
                            val feed = WorkoutUtils.getGuideInfo(context, id)
                            if (feed != null) {
                                actionFrames[id] = feed
                            }
                        }
                    }
                }
            }
            result = WorkoutData(finalVo.id, feedActionList, finalVo.actionFramesMap, finalVo.exerciseVoMap)
            // Walks the fetched list, so an action that only the saved list brings in gets its
            // default frames too.
            addDefaultActionFrames(result)
        }
        if (result != null) {
            if (workoutCache != null) {
                workoutCache!![cacheKey(mappedType, day)] = result
            }
        }
        return result
    }

    /**
     * Prefers the list saved by ActionDataUtil. When that is null or empty, it returns a deep copy
     * of the plan's own items, so later edits do not touch workListVo.
     */
    private fun fetchActionList(context: Context, workListVo: WorkoutData?, type: Int, day: Int): ArrayList<ActionItem>? {
        if (workListVo == null) {
            return null
        }
        val exerciseList = ArrayList<ActionItem>()

        var baseList = ActionDataUtil.loadActions(context, type, day)
        if (baseList == null || baseList.size <= 0) {
            baseList = MiscUtils.deepCopy(workListVo.actionItems) as ArrayList<ActionItem>
        }
        return baseList
    }

    companion object {

        private var instance: CloudDataManager? = null

        /**
         * Created on first access and then reused by every caller.
         */
        @JvmStatic
        val sharedInstance: CloudDataManager
            get() {
                if (instance == null) {
                    instance = CloudDataManager()
                }
                return instance!!
            }

        /**
         * Strength actions count as downloaded without asking WorkoutHelper. Every other type is
         * checked under its standard id.
         */
        fun isDownloaded(context: Context, type: Int): Boolean {
            if (ActionIdMapper.isStrengthAction(type)) {
                return true
            }
            val id = ActionIdMapper.toStandardId(type).toLong()
            return WorkoutHelper.getInstance().isAvailable(context, id)
        }

        /**
         * The task downloads under the standard id. The progress events still carry the caller's
         * original type, always with day 0.
         */
        fun createDownloadTask(context: Context, type: Int): ActionTaskHelper {
            val mappedType = ActionIdMapper.toStandardId(type)
            val task = WorkoutHelper.getInstance().loadWorkout(context, mappedType.toLong())
            task.addListener(DownloadProgressCallback(type))
            return task
        }

        /**
         * Deletes the workout's directory first, then removes its id from the locally stored
         * versions.
         */
        fun deleteWorkout(context: Context, workoutId: Long) {
            val workoutDirPath = WorkoutFileUtil.getWorkoutDirPath(context, workoutId)
            WorkoutFileUtil.deletePath(workoutDirPath)
            WorkoutVersionStore.getLocalVersions(context).remove(workoutId)
        }

        private class DownloadProgressCallback(private val type: Int) : WorkoutHelper.ProgressCallback {
            override fun onProgress(progress: Int) {
                EventBus.getDefault()
                    .post(DownloadEvent(type, 0, DownloadEvent.DownloadStatus.DOWNLOADING, progress))
            }

            override fun onComplete() {
                EventBus.getDefault()
                    .post(DownloadEvent(type, 0, DownloadEvent.DownloadStatus.DOWNLOAD_SUCCESS))
            }

            override fun onError(error: String) {
                EventBus.getDefault()
                    .post(DownloadEvent(type, 0, DownloadEvent.DownloadStatus.DOWNLOAD_FAILED))
            }
        }
    }

    /**
     * Only reports the cache and never loads; the key must use the same type and day that
     * buildWorkout stored.
     */
    fun hasWorkout(type: Int, day: Int): Boolean {
        return workoutCache != null && workoutCache!!.containsKey(cacheKey(type, day))
    }

    /**
     * Has three outcomes. On a cache hit it posts LOAD_SUCCESS with the caller's type and returns
     * null. Timed actions return the WorkoutHelper task. All other cases return an empty
     * WorkoutTaskHelper. The events from the two load paths carry mapDifficulty(adjustedType), not
     * the caller's type.
     */
    fun loadData(context: Context, type: Int, day: Int, scope: CoroutineScope?): WorkoutTaskHelper? {
        val languageIndex = PrefsCache.getIntValue(context, "langage_index", -1)
        // Sets the locale from the stored language index before any loading starts, with -1 when
        // nothing is stored.
        LocaleUtils.getLocale(context.applicationContext, languageIndex)
        if (workoutCache != null && workoutCache!![cacheKey(type, day)] != null) {
            EventBus.getDefault().post(
                DownloadEvent(
                    type,
                    day,
                    DownloadEvent.DownloadStatus.LOAD_SUCCESS
                )
            )
            return null
        } else {
            // Plans outside the special list ask WorkoutHelper to also load the public workout.
            var needLoadPublicWorkout = !ActionIdMapper.isInSpecialList(type)
            val adjustedType = resolveAdjustedId(context, type)
            if (ActionIdMapper.isTimedAction(adjustedType)) {
                val loadTask = WorkoutHelper.getInstance().loadWorkoutData(context, ActionIdMapper.toStandardId(adjustedType).toLong(), day, needLoadPublicWorkout)
                loadTask.addListener(object : WorkoutHelper.WorkoutCallback {
                    override fun onSuccess(workoutVo: WorkoutData) {
                        // The built result goes into the cache before the success event is posted,
                        // so listeners can read it through getWorkout.
                        buildWorkout(context, workoutVo, adjustedType, day)
                        EventBus.getDefault().post(
                            DownloadEvent(
                                mapDifficulty(adjustedType),
                                day,
                                DownloadEvent.DownloadStatus.LOAD_SUCCESS
                            )
                        )
                    }

                    override fun onError(error: String) {
                        EventBus.getDefault().post(
                            DownloadEvent(
                                mapDifficulty(adjustedType),
                                day,
                                DownloadEvent.DownloadStatus.LOAD_FAILED
                            )
                        )
                    }
                })
                return loadTask
            } else if (scope != null) {
                // A null result posts LOAD_FAILED. Without a scope nothing loads, yet an empty task
                // is still returned.
                scope.launch {
                    val vo = getWorkoutData(ActionIdMapper.toStandardId(adjustedType).toLong(), day)
                    if (vo != null) {
                        buildWorkout(context, vo, adjustedType, day)
                        EventBus.getDefault().post(
                            DownloadEvent(
                                mapDifficulty(adjustedType),
                                day,
                                DownloadEvent.DownloadStatus.LOAD_SUCCESS
                            )
                        )
                    } else {
                        EventBus.getDefault().post(
                            DownloadEvent(
                                mapDifficulty(adjustedType),
                                day,
                                DownloadEvent.DownloadStatus.LOAD_FAILED
                            )
                        )
                    }
                }
            }
        }
        return WorkoutTaskHelper(null)
    }
}
