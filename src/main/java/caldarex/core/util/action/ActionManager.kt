/*
 * Works out which per-action resources to use (attributes, coach text and up to five kinds of
 * frames) by comparing versions from a built-in action map with those in the download store. It
 * turns them into ExerciseVo and ActionFrames objects kept in process-wide concurrent caches.
 * loadExercises, loadWorkoutData and preLoadLocalActions all follow the same path:
 * buildActionSpec, then getExerciseVo and getActionFrames, which build and cache an entry on first
 * use. preLoadLocalActions warms every known id in the background, loads or creates the merged
 * asset maps used for text, attributes and 2D frames, and registers a listener that evicts cache
 * entries when a download changes.
 */
package caldarex.core.util.action

import android.text.TextUtils
import caldarex.core.content.ActionResource as ConfigLoader
import caldarex.core.content.database.ActionChangeListener
import caldarex.core.content.database.ActionDownload
import caldarex.core.content.database.ActionDownloadStore
import caldarex.core.content.res.ActionSpec
import caldarex.core.content.res.AttrsResource
import caldarex.core.content.res.DownloadableResource
import caldarex.core.content.res.GymResource
import caldarex.core.content.res.LiveVideoResource
import caldarex.core.content.res.LottieResource
import caldarex.core.content.res.TextResource
import caldarex.core.content.res.ThreeDResource
import caldarex.core.content.res.TwoDResource
import caldarex.core.content.scope.launchInScope
import caldarex.core.util.action.data.ActionMappingLoader
import caldarex.core.util.action.data.AssetMerger
import caldarex.core.util.action.data.CustomPlanPrefs
import caldarex.core.util.action.data.TrainingPlansPrefs
import caldarex.core.util.action.ActionDataLoader.applyAnimFrames
import caldarex.core.util.action.ActionDataLoader.applyConfigFrames
import caldarex.core.util.action.ActionDataLoader.applyImageFrames
import caldarex.core.util.action.ActionDataLoader.applySpriteFrames
import caldarex.core.util.action.ActionDataLoader.applyVideoFrames
import caldarex.core.util.action.ActionDataLoader.getGuideTipsDir
import caldarex.core.util.action.ActionDataLoader.loadCoachText
import caldarex.core.util.action.ActionDataLoader.loadExerciseAttrs
import caldarex.core.util.action.WorkoutPlanLoader.getDayActions
import caldarex.core.util.action.data.ActionLog.debug
import caldarex.core.util.action.data.FramesTypeKt.getFramesType
import caldarex.core.util.action.data.SignUtilsKt.isNegative
import com.zj.lib.guidetips.ExerciseVo
import com.cylalor.workouthelper.vo.ActionFrames
import com.cylalor.workouthelper.vo.ActionItem
import com.cylalor.workouthelper.vo.WorkoutData
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.ConcurrentHashMap

/*
 *  管理器
 * 1、负责动作运动需要的【视频，动画，文本】等资源管理；
 * 2、【workout（数据）】数据管理（用户自定义课程、预设课程）
 */

private val workoutCache = ConcurrentHashMap<String, WorkoutData>()

/**
 * Keyed by action id; getExerciseVo counts an entry as a hit only when its name is non-empty, and
 * the change listener removes entries for changed ids.
 */
private val exerciseCache: MutableMap<Int, ExerciseVo> = ConcurrentHashMap()

/**
 * Keyed by action id; any entry present is returned as-is by getActionFrames until the change
 * listener or the warm-up cleanup removes it.
 */
private val frameCache: MutableMap<Int, ActionFrames> = ConcurrentHashMap()

/**
 * Outer keys used here are "text", "attr" and "2d_img", each mapping action id to a string for the
 * loaders; until preLoadLocalActions fills it, every lookup yields null.
 */
private val mergedAssets: MutableMap<String, MutableMap<Int, String>> = ConcurrentHashMap()

/**
 * 加载指定id列表的动作信息
 *
 * @param actionIdList 动作id列表
 * @return 返回指定id的动作信息列表
 */
@Suppress("unused")
fun loadExercises(actionIdList: List<Int>): List<ExerciseVo> {
    // Returns before the download store or action map is read.
    if (actionIdList.isEmpty()) return emptyList()
    // associateBy keeps the last download when two share an action id.
    val downloads = ActionDownloadStore.getAllDownloads().associateBy { it.actionId }
    val actionMap = ActionMappingLoader.loadActionMap()
    val exercises = mutableListOf<ExerciseVo>()
    // One ExerciseVo per input id, in input order and with duplicates kept, so the result is as
    // long as the input.
    actionIdList.forEach {
        var action = buildActionSpec(it, actionMap, downloads)
        exercises.add(getExerciseVo(action))
    }
    return exercises
}

fun getExercise(actionId: Int): ExerciseVo? {
    // For a single id the list holds exactly one element.
    return loadExercises(listOf(actionId)).firstOrNull()
}

fun getExerciseVo(action: ActionSpec): ExerciseVo {
    val actionId = action.actionId

    var vo = exerciseCache[actionId]

    // An entry with a null or empty name is rebuilt and overwritten on every call.
    if (vo?.name?.isNotEmpty() == true) return vo

    vo = ExerciseVo()

    //加载文本
    action.resources.filterIsInstance<AttrsResource>().firstOrNull()?.let {
        loadExerciseAttrs(it, vo, mergedAssets["attr"])
    }

    action.resources.filterIsInstance<TextResource>().firstOrNull()?.let {
        loadCoachText(ConfigLoader.app, it, vo, mergedAssets["text"])
    }
    // The id is set after both loaders run and before the vo is cached, so the cached entry always
    // carries the requested id.
    vo.id = actionId
    exerciseCache[actionId] = vo
    return vo
}


/**
 *  加载学习课程包数据
 */
fun loadWorkoutData(planId: Long, variant: Int, actionList: List<ActionItem>?): WorkoutData? {

    // A null or empty list returns null and leaves workoutCache untouched.
    if (actionList.isNullOrEmpty()) return null

    val downloads = ActionDownloadStore.getAllDownloads().associateBy { it.actionId }
    val actionMap = ActionMappingLoader.loadActionMap()

    // Deduplicated so each action's resources are resolved once, even when a plan repeats the same
    // action.
    val actionIds = actionList.map { it.actionId }.distinct()

    val exerciseMap = HashMap<Int, ExerciseVo>()
    val frameMap = HashMap<Int, ActionFrames>()
    actionIds.forEach {
        val action = buildActionSpec(it, actionMap, downloads)
        val exercise = getExerciseVo(action)
        exerciseMap[it] = exercise
        frameMap[it] = getActionFrames(action)
    }

    // frameMap holds the shared cached ActionFrames instances, while the exercise map holds
    // per-plan copies.
    val workoutData = WorkoutData(planId, actionList, frameMap, buildExerciseMap(exerciseMap, actionList))

    // For example, plan 12 with variant 3 is stored under "12_3", and a later load of the same
    // pair replaces it.
    workoutCache["${planId}_$variant"] = workoutData


    return workoutData
}

/**
 * Copies each cached vo before merging so per-plan unit changes never reach exerciseCache; when an
 * action id repeats in the list, the copy for its last occurrence wins.
 */
private fun buildExerciseMap(
    exerciseMap: Map<Int, ExerciseVo>,
    actionList: List<ActionItem>,
): MutableMap<Int, ExerciseVo> {
    val cacheAction = HashMap<Int, ExerciseVo>()
    actionList.forEach {
        if (exerciseMap.containsKey(it.actionId)) {
            val copy = exerciseMap[it.actionId]?.copy()
            copy?.let { exercise ->
                mergeExercise(exercise, it)
                cacheAction[it.actionId] = exercise
            }

        }
    }
    return cacheAction
}


/**
 * Merges the unit both ways: an item's unit overrides the exercise's, otherwise the item takes the
 * exercise's unit. Example: an item unit of null with an exercise unit of "s" sets the item to
 * "s", and alternation2 becomes false.
 */
private fun mergeExercise(exercise: ExerciseVo, it: ActionItem) {
    if (it.unit != null) exercise.unit = it.unit
    else it.unit = exercise.unit
    if (TextUtils.equals(exercise.unit, "s")) exercise.alternation2 = false
}

/**
 * 获取动作资源包（三维，二维,视频，动画,文字）
 *
 * @param actionId id
 * @param type 动作类型
 * @param isMale 性别
 */
fun buildActionFrames(
    actionId: Int,
    type: Int = ConfigLoader.INSTANCE.getCacheSize(),
    isMale: Boolean = ConfigLoader.INSTANCE.isEnableVideo(),
): ActionFrames? {

    val download = ActionDownloadStore.getDownload(actionId)
    val actionMap = ActionMappingLoader.loadActionMap()
    // Passing type limits the spec to attributes, text and the one frame resource kind that type
    // selects.
    val action = buildActionSpec(actionId, actionMap, mapOf(actionId to download), type, isMale)

    // Returns null unless a resolved resource has a frames type equal to the requested type.
    if (action.resources.any { getFramesType(it) == type }) {
        // Built fresh on each call and never stored in frameCache, unlike getActionFrames.
        val frames = ActionFrames(emptyList())
        frames.type = type
        frames.id = actionId
        frames.isMale = isMale
        frames.isWhite = ConfigLoader.INSTANCE.isEnableImage()

        fillFrames(action, frames)

        // Counts as usable only if it has frames, a maleUrl or a whiteUrl.
        return if (frames.frames.isEmpty() && frames.maleUrl.isEmpty() && frames.whiteUrl.isEmpty()) {
            //没有帧，也没有路径,不算合法资源
            null
        } else {
            frames
        }
    }

    return null
}

/**
 * Uses the same ConfigLoader defaults as buildActionFrames' parameters, but fills every frame kind
 * in the spec, since buildActionSpec is called without a type.
 */
fun getActionFrames(action: ActionSpec): ActionFrames {
    val actionId = action.actionId
    var frames = frameCache[actionId]

    if (frames != null) return frames

    frames = ActionFrames(emptyList())
    frames.type = ConfigLoader.INSTANCE.getCacheSize()
    frames.id = actionId
    frames.isMale = ConfigLoader.INSTANCE.isEnableVideo()
    frames.isWhite = ConfigLoader.INSTANCE.isEnableImage()
    // Entries built here are marked with cache set to false.
    frames.cache = false


    fillFrames(action, frames)

    frameCache[frames.id] = frames

    return frames
}

/**
 * 填充frames
 */
fun fillFrames(action: ActionSpec, actionFrames: ActionFrames): ActionFrames {
    // Each frame kind applies at most its first resource, and only the 2D step receives a merged
    // asset map.
    action.resources.filterIsInstance<TwoDResource>().firstOrNull()?.let {
        applyConfigFrames(it, actionFrames, mergedAssets["2d_img"])
    }
    action.resources.filterIsInstance<LottieResource>().firstOrNull()?.let {
        applySpriteFrames(it, actionFrames)
    }
    action.resources.filterIsInstance<ThreeDResource>().firstOrNull()?.let {
        applyVideoFrames(it, actionFrames)
    }
    action.resources.filterIsInstance<LiveVideoResource>().firstOrNull()?.let {
        applyImageFrames(it, actionFrames)
    }

    action.resources.filterIsInstance<GymResource>().firstOrNull()?.let {
        applyAnimFrames(it, actionFrames)
    }
    return actionFrames
}

/**
 * Applies one rule to each resource kind: the download version is used when it is at least the
 * native version and non-negative. Otherwise the native version is used if non-negative, marked
 * isForced, and otherwise the kind is left out. Example: native 3 with download 2 picks native 3
 * forced; native 2 with download 2 picks download 2; both -1 omits it.
 */
fun buildActionSpec(
    actionId: Int,
    nativeMap: Map<Int, ActionDownload>,
    downloadMap: Map<Int, ActionDownload?>,
    type: Int? = null,
    isMale: Boolean = ConfigLoader.INSTANCE.isEnableVideo(),
): ActionSpec {

    val nativeDownload = nativeMap[actionId]
    val download = downloadMap[actionId]

    val resources = mutableListOf<DownloadableResource>()

    // -1 marks the version as not yet chosen until the comparison below sets it.
    val attrsResource = AttrsResource(actionId, -1)
    val nativeAttr = nativeDownload?.getVersion(attrsResource.typeName) ?: -1
    val attrVersion = download?.getVersion(attrsResource.typeName) ?: -1
    if (attrVersion >= nativeAttr && attrVersion >= 0) {
        attrsResource.version = attrVersion
        resources.add(attrsResource)
    } else if (nativeAttr >= 0) {
        attrsResource.version = nativeAttr
        attrsResource.isForced = true
        resources.add(attrsResource)
    }

    val textResource = TextResource(actionId, -1)
    val nativeTextVersion = nativeDownload?.getVersion(textResource.typeName) ?: -1
    val textVersion = download?.getVersion(textResource.typeName) ?: -1
    if (textVersion >= nativeTextVersion && textVersion >= 0) {
        textResource.version = textVersion
        resources.add(textResource)
    } else if (nativeTextVersion >= 0) {
        textResource.version = nativeTextVersion
        textResource.isForced = true
        resources.add(textResource)
    }

    val isWhite = ConfigLoader.INSTANCE.isEnableImage()

    // A null type includes all five frame kinds, 0 to 4 select one each, and any other value adds
    // no frame resource.
    if (type == null || type == 0) {
        addTwoDResource(actionId, nativeDownload, download, isMale, isWhite, resources)
    }

    if (type == null || type == 1) {
        addLottieResource(actionId, nativeDownload, download, isMale, isWhite, resources)
    }

    if (type == null || type == 2) {
        addThreeDResource(actionId, nativeDownload, download, isMale, isWhite, resources)
    }

    if (type == null || type == 3) {
        addLiveVideoResource(actionId, nativeDownload, download, isMale, isWhite, resources)
    }

    if (type == null || type == 4) {
        addGymResource(actionId, nativeDownload, download, isMale, isWhite, resources)
    }

    return ActionSpec(actionId, resources, 0)
}

/**
 * Same version rule as buildActionSpec, applied to the gym resource.
 */
fun addGymResource(actionId: Int, nativeDownload: ActionDownload?, newDownload: ActionDownload?, isMale: Boolean, isWhite: Boolean, resources: MutableList<DownloadableResource>) {


    val gymResource = GymResource(actionId, -1, isMale, isWhite)
    val gymNative = nativeDownload?.getVersion(gymResource.typeName) ?: -1
    val gymNewDownload = newDownload?.getVersion(gymResource.typeName) ?: -1
    if (gymNewDownload >= gymNative && gymNewDownload >= 0) {
        gymResource.version = gymNewDownload
        resources.add(gymResource)
    } else if (gymNative >= 0) {
        gymResource.version = gymNative
        gymResource.isForced = true
        resources.add(gymResource)
    }
}

/**
 * Same version rule, applied to the live video resource.
 */
fun addLiveVideoResource(actionId: Int, nativeDownload: ActionDownload?, newDownload: ActionDownload?, isMale: Boolean, isWhite: Boolean, resources: MutableList<DownloadableResource>) {


    val liveVideoResource = LiveVideoResource(actionId, -1, isMale, isWhite)
    val videoNative = nativeDownload?.getVersion(liveVideoResource.typeName) ?: -1
    val videoNewDownload = newDownload?.getVersion(liveVideoResource.typeName) ?: -1
    if (videoNewDownload >= videoNative && videoNewDownload >= 0) {
        liveVideoResource.version = videoNewDownload
        resources.add(liveVideoResource)
    } else if (videoNative >= 0) {
        liveVideoResource.version = videoNative
        liveVideoResource.isForced = true
        resources.add(liveVideoResource)
    }
}

/**
 * Same version rule, applied to the Lottie resource.
 */
fun addLottieResource(actionId: Int, nativeDownload: ActionDownload?, newDownload: ActionDownload?, isMale: Boolean, isWhite: Boolean, resources: MutableList<DownloadableResource>) {
    val lottieResource = LottieResource(actionId, -1, isMale, isWhite)
    val lottieNativeVersion = nativeDownload?.getVersion(lottieResource.typeName) ?: -1
    val lottieNewVersion = newDownload?.getVersion(lottieResource.typeName) ?: -1
    if (lottieNewVersion >= lottieNativeVersion && lottieNewVersion >= 0) {
        lottieResource.version = lottieNewVersion
        resources.add(lottieResource)
    } else if (lottieNativeVersion >= 0) {
        lottieResource.version = lottieNativeVersion
        lottieResource.isForced = true
        resources.add(lottieResource)
    }
}

/**
 * Same version rule, applied to the 2D resource.
 */
fun addTwoDResource(actionId: Int, nativeDownload: ActionDownload?, newDownload: ActionDownload?, isMale: Boolean, isWhite: Boolean, resources: MutableList<DownloadableResource>) {
    val twoDResource = TwoDResource(actionId, -1, isMale, isWhite)
    val twoDNativeVersion = nativeDownload?.getVersion(twoDResource.typeName) ?: -1
    val twoDNewVersion = newDownload?.getVersion(twoDResource.typeName) ?: -1
    if (twoDNewVersion >= twoDNativeVersion && twoDNewVersion >= 0) {
        twoDResource.version = twoDNewVersion
        resources.add(twoDResource)
    } else if (twoDNativeVersion >= 0) {
        twoDResource.version = twoDNativeVersion
        twoDResource.isForced = true
        resources.add(twoDResource)
    }
}

/**
 * Same version rule, applied to the 3D resource.
 */
fun addThreeDResource(actionId: Int, nativeDownload: ActionDownload?, newDownload: ActionDownload?, isMale: Boolean, isWhite: Boolean, resources: MutableList<DownloadableResource>) {
    //3维动作资源
    val threeDResource = ThreeDResource(actionId, -1, isMale, isWhite)
    val threeDVersion = nativeDownload?.getVersion(threeDResource.typeName) ?: -1
    val threeDNewVersion = newDownload?.getVersion(threeDResource.typeName) ?: -1
    if (threeDNewVersion >= threeDVersion && threeDNewVersion >= 0) {
        threeDResource.version = threeDNewVersion
        resources.add(threeDResource)
    } else if (threeDVersion >= 0) {
        threeDResource.version = threeDVersion
        threeDResource.isForced = true
        resources.add(threeDResource)
    }
}

// 不输出日志
private fun log(msg: String) {
}


/**
 *读取配置的文件，如果没有就开始合并生成
 */
fun preLoadLocalActions() {
    // Returns at once while the work runs on the IO dispatcher, so callers arriving earlier see
    // empty caches and null merged maps.
    launchInScope(Dispatchers.IO) {
        val now = System.currentTimeMillis()
        //预先加载配置文件
        AssetMerger.instance.loadMergedAssets(mergedAssets)
        var hasMerge = true
        // The map is never null, so this only tests for emptiness; when nothing was loaded, three
        // empty maps are created so the loaders get non-null maps and hasMerge triggers a save at
        // the end.
        if (!mergedAssets.isNullOrEmpty()) {
            val textList: Int? = mergedAssets["text"]?.size
            val attrList: Int? = mergedAssets["attr"]?.size
            val image2DList: Int? = mergedAssets["2d_img"]?.size
            debug("preLoadLocalActions had merge file : text$textList,attr$attrList,2D image $image2DList")
        } else {
            mergedAssets["text"] = mutableMapOf()
            mergedAssets["attr"] = mutableMapOf()
            mergedAssets["2d_img"] = mutableMapOf()
            debug("preLoadLocalActions NO merge fil")
            hasMerge = false
        }

        log(getGuideTipsDir(ConfigLoader.app))
        // Ids reported as changed; those seen during the warm-up loop are cleared again after it.
        val changedIds = ConcurrentHashMap<Int, Boolean>()

        // 更新缓存
        ActionDownloadStore.setListener(object : ActionChangeListener {
            // A frame change evicts only frameCache, and any other change evicts only
            // exerciseCache.
            override fun onActionChanged(actionId: Int, isVideo: Boolean) {
                debug("clear cache action[$actionId], isFrames = $isVideo")
                changedIds[actionId] = true
                if (isVideo) {
                    frameCache.remove(actionId)
                } else {
                    exerciseCache.remove(actionId)
                }
            }
        })

        val downloads = ActionDownloadStore.getAllDownloads().associateBy { it.actionId }
        val actionMap = ActionMappingLoader.loadActionMap()
        val actionIds = mutableListOf<Int>()
        actionIds.addAll(actionMap.keys)
        actionIds.addAll(downloads.keys)
        // The union of built-in and downloaded ids, with each id warmed once.
        val actionId = actionIds.distinct()

        // Warms both caches for every id after the change listener is set. Entries for ids
        // reported as changed meanwhile are cleared once the loop ends.
        actionId.forEach {
            val spec = buildActionSpec(it, actionMap, downloads)
            getExerciseVo(spec)
            getActionFrames(spec)
        }
        // A change reported during the loop may be followed by the loop re-caching that id;
        // removing both entries here makes the next access rebuild it.
        changedIds.keys.forEach {
            frameCache.remove(it)
            exerciseCache.remove(it)
        }

        //2、打包配置
        if (!hasMerge) {
            // Saved only when no merged file was loaded, and only after the warm-up loop has
            // passed these maps to the loaders.
            AssetMerger.instance.saveMergedAssets(mergedAssets)
        }

        debug("preLoadLocalActions total time ${System.currentTimeMillis() - now}")
    }
}


/**
 * The actionId parameter is used as the plan id. A negative id reads a training plan, and a
 * missing plan gives an empty list, so the result is null. Otherwise custom plan actions are used,
 * falling back to getDayActions when there are none.
 */
fun getWorkoutData(actionId: Long, variant: Int): WorkoutData? {
    val actionList = if (isNegative(actionId)) {
        val day = TrainingPlansPrefs.INSTANCE.getPlan(actionId)
        day?.actions ?: mutableListOf<ActionItem>()
    } else {
        val prefs = CustomPlanPrefs(actionId, variant)
        val actions = prefs.getPlanActions()
        if (actions.isEmpty()) getDayActions(actionId, variant) ?: emptyList() else actions
    }
    return loadWorkoutData(actionId, variant, actionList)
}
