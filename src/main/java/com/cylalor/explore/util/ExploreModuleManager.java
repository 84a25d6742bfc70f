/*
 * Turns the current explore configuration into UI modules for an Activity. init runs on a worker
 * thread: it waits on ExploreManager's init latch, may post a placeholder UiTestViewModule while a
 * UI test download is loading, then waits on the UI test latch. It then parses the configuration's
 * content, style and extra objects into ModuleVo instances through createModuleList and
 * formatDataList. The result returns to the main thread through mainHandler, where each registered
 * ModuleVo is paired with a module class by reflection and handed to the ModuleListener.
 * createModuleList also loads TagCache, ShowRuleManager and StyleManager state and replaces
 * moduleData, and the listener has to be set before init runs for its callbacks to fire.
 */
package com.cylalor.explore.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.cylalor.explore.ExploreManager;
import com.cylalor.explore.action.ActionFactory;
import com.cylalor.explore.base.ExploreItemInfo;
import com.cylalor.explore.base.ModuleVo;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.config.ModuleConfig;
import com.cylalor.explore.module.ExploreModuleBase;
import com.cylalor.explore.module.UiTestViewModule;
import com.cylalor.explore.style.StyleManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreModuleManager {
    /**
     * Held softly, so it does not by itself keep the Activity alive; any get() in this class may
     * find it cleared.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Built from the merged workout maps in createModuleList and passed to each ModuleVo.init of
     * that run.
     */
    private ActionFactory moduleData;
    private ModuleListener listener;
    /**
     * Supplies the sort key, the module type to class maps, view bindings, the workout maps, the
     * action listener and the fallback module list.
     */
    private ModuleConfig settings;

    /**
     * One instance is stored per built module whose data drew values from a workout or workout
     * list.
     */
    public static class ModuleHolder {
        public ModuleHolder() {
            new HashMap<>();
        }
    }

    /**
     * Both callbacks run on the thread of mainHandler. onUiModulesReady may come first with a
     * single placeholder module, and onModulesReady brings the final list, which may be empty.
     */
    public interface ModuleListener {
        /**
         * 生成的Module列表
         */
        void onModulesReady(int configId, List<ExploreModuleBase> modules);

        /**
         * 加载中时生成的UiTestViewModule
         */
        void onUiModulesReady(List<ExploreModuleBase> modules);
    }

    /**
     * Created with the no-argument Handler, so it posts to the Looper of the thread that
     * constructs the manager. Listener calls and reflective module construction run there.
     */
    private Handler mainHandler = new Handler();
    /**
     * Maps a module's index in the list from createModuleList to its holder, and is cleared at the
     * start of each init run. The worker thread writes it.
     */
    private Map<Integer, ModuleHolder> moduleHolders = new ConcurrentHashMap<>();

    /**
     * Takes the Activity once from the settings and keeps that reference for every later init.
     */
    public ExploreModuleManager(ModuleConfig moduleSettings) {
        this.settings = moduleSettings;
        activityRef = new SoftReference<>(moduleSettings.getActivity());
    }

    public ModuleConfig getSettings() {
        return settings;
    }

    /**
     * Returns at once and results arrive only through the listener. Each call starts another
     * thread, and each run clears moduleHolders and rebuilds moduleData.
     */
    public void init() {
        if (settings == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks until ExploreManager finishes initialising; an interrupt or other
                    // exception is logged and loading goes on.
                    if (ExploreManager.getInitLatch() != null) {
                        ExploreManager.getInitLatch().await();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The placeholder is posted only if a listener is already set at this moment and
                // the UI test download is still loading.
                if (listener != null && UiTestDownloader.DownloadStatus.getInstance().isLoading()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            List<ExploreModuleBase> uiModules = new ArrayList<>();
                            uiModules.add(new UiTestViewModule(activityRef.get()));
                            listener.onUiModulesReady(uiModules);
                        }
                    });
                }


                // Second wait, for the UI test download; the configuration is read only after it.
                try {
                    if (ExploreManager.getUiTestLatch() != null) {
                        ExploreManager.getUiTestLatch().await();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int position = 0;
                moduleHolders.clear();

                List<ModuleVo> modules = null;
                ExploreItemInfo exploreConfigVo = ExploreManager.getConfig();

                // A missing or invalid configuration is reported and replaced by one from
                // ExploreConfigFactory, which is also stored back into ExploreManager.
                if (exploreConfigVo == null || !exploreConfigVo.isValid()) {
                    ExploreAnalytics.trackCreateError(-1, "init"
                            , "1)exploreConfigVo == null || exploreConfigVo no");
                    exploreConfigVo = ExploreConfigFactory.createExploreConfig(activityRef.get().getApplicationContext());
                    ExploreManager.setConfig(exploreConfigVo);
                }

                // Checked again because the factory result may itself be null or invalid. In that
                // case modules stays null and the fallback list is used.
                if (exploreConfigVo != null && exploreConfigVo.isValid()) {
                    position = exploreConfigVo.getPosition();
                    JSONObject sortConfigObject = exploreConfigVo.getContent();
                    JSONObject exploreConfigObject = exploreConfigVo.getStyle();
                    JSONObject resourcesObject = exploreConfigVo.getExtra();

                    // 统计sortConfigObject==null, exploreConfigObject==null
                    if (sortConfigObject == null) {
                        ExploreAnalytics.trackCreateError(exploreConfigVo.getPosition()
                                , "init", "sortConfigObject == null");
                    }

                    if (exploreConfigObject == null) {
                        ExploreAnalytics.trackCreateError(exploreConfigVo.getPosition()
                                , "init", "exploreConfigObject == null");
                    }

                    if (resourcesObject == null) {
                        ExploreAnalytics.trackCreateError(exploreConfigVo.getPosition()
                                , "init", "resourcesObject == null");
                    }

                    // All three objects are required. If any is missing, or createModuleList
                    // throws a JSONException such as a missing moddata entry, modules stays null.
                    if (sortConfigObject != null && exploreConfigObject != null && resourcesObject != null) {
                        try {
                            modules = createModuleList(exploreConfigVo.getPosition(),
                                    sortConfigObject, exploreConfigObject,
                                    resourcesObject, exploreConfigVo.getName(), settings);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ExploreAnalytics.trackCreateError(-1, "init"
                            , "2)exploreConfigVo == null || exploreConfigVo no");
                }

                // Copies for the anonymous Runnable, which can only capture effectively final
                // locals.
                final List<ModuleVo> finalModules = modules;
                final int finalPosition = position;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ModuleVo> showModules = new ArrayList<>();

                        // A null or empty result from the configuration falls back to the module
                        // list in the settings.
                        if (finalModules != null && finalModules.size() > 0) {
                            showModules = finalModules;
                        } else {
                            showModules = settings.getModules();
                        }

                        List<ExploreModuleBase> exploreModules = new ArrayList<>();
                        for (ModuleVo moduleVo : showModules) {
                            // A type must be registered in both maps, the same test
                            // createModuleList applies, so fallback modules are filtered the same
                            // way.
                            if (settings.getModuleVoNames().containsKey(moduleVo.getModuleType())
                                    && settings.getModuleNames().containsKey(moduleVo.getModuleType())) {
                                String className = settings.getModuleNames().get(moduleVo.getModuleType());
                                // The class named for the type needs a public constructor taking
                                // an Activity. Any failure, including a bad cast or an exception
                                // from initData, drops just that module.
                                try {
                                    Class clazz = Class.forName(className);
                                    Constructor constructor = clazz.getConstructor(Activity.class);
                                    ExploreModuleBase module = (ExploreModuleBase) constructor.newInstance(activityRef.get());
                                    module.initData(moduleVo);
                                    exploreModules.add(module);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Called even when no module was built. It passes the configuration's
                        // position, or 0 when no valid configuration was found.
                        if (listener != null) {
                            listener.onModulesReady(finalPosition, exploreModules);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 解析配置并创建模块列表
     */
    private List<ModuleVo> createModuleList(int configId,
                                            JSONObject moduleSortConfigObject, JSONObject styleObject,
                                            JSONObject resourcesObject, String path, ModuleConfig config) throws JSONException {
        //解析tag数据
        if (styleObject.has("tagdata")) {
            // TagCache is updated from the style's tagdata first; a failure here is logged and
            // parsing continues.
            try {
                TagCache.updateFromJson(activityRef.get(), styleObject.getJSONObject("tagdata"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //showRule数据的重建
        if (styleObject.has("showworkoutrule")) {
            // Show rules are loaded before formatDataList applies them per module through
            // ShowRuleManager.applyRule.
            ShowRuleManager.loadShowRules(styleObject.optJSONObject("showworkoutrule"));
        }
        //样式获取
        StyleManager.loadStyles(styleObject);

        //合并workout
        Map<Long, WorkoutData> groupsMap = WorkoutRepository.mergeWorkouts(activityRef.get(),
                styleObject, path, resourcesObject, config.getGroupsById());
        //合并workoutlist
        Map<Long, WorkoutList> itemsMap = WorkoutRepository.mergeWorkoutLists(activityRef.get(),
                groupsMap, styleObject, path, resourcesObject, config.getItemsById());
        // Workout lists are merged after workouts because mergeWorkoutLists takes the merged
        // groupsMap. Both maps then back the ActionFactory.
        moduleData = new ActionFactory(itemsMap, groupsMap, config.getListener());
        // Throws JSONException when moddata is missing. The exception leaves createModuleList, and
        // init falls back to the settings' list.
        JSONObject moduleDataObject = styleObject.getJSONObject("moddata");
        List<ModuleVo> moduleViewModels = new ArrayList<>();
        // The sort order key from the settings picks which array of module indices to use.
        JSONArray sortArray = moduleSortConfigObject.getJSONArray(config.getSortOrder());
        //获取对应sortid的数据
        for (int i = 0; i < sortArray.length(); i++) {
            // Each index is looked up as a string key in moddata, so a sort array [3, 1] builds
            // moddata 3 and then moddata 1, in that order. A missing entry or module field throws
            // out of the whole method, not just this module.
            int index = sortArray.getInt(i);
            JSONObject moduleObject = moduleDataObject.getJSONObject("" + index);
            int module = moduleObject.getInt("module");
            //检查是否有注册到工厂类
            if (!config.getModuleVoNames().containsKey(module) ||
                    !config.getModuleNames().containsKey(module)) {
                // Types not registered in both maps are skipped without any report.
                continue;
            }
            // formatDataList rewrites moduleObject in place before vo.init reads it.
            try {
                Map<String, Map<String, Object>> dataListHashMap = new HashMap<>();
                //格式化配置
                formatDataList(configId, moduleObject, path, resourcesObject, config, dataListHashMap, groupsMap);
                //反射创建VO以及配置数据
                Class voClazz = Class.forName(config.getModuleVoNames().get(module));
                // The VO class needs a public no-argument constructor. View bindings are looked up
                // by the type the new VO reports.
                ModuleVo vo = (ModuleVo) voClazz.newInstance();
                boolean ret = vo.init(index, moduleObject, moduleData, config.getViewBindings().get(vo.getModuleType()));
                // A VO whose init returns false is left out. The holder key is the position the VO
                // is about to take in the returned list.
                if (ret) {
                    //如果有从workout取得的数据
                    if (dataListHashMap.size() > 0) {
                        ModuleHolder moduleHolder = new ModuleHolder();
                        moduleHolders.put(moduleViewModels.size(), moduleHolder);
                    }
                    moduleViewModels.add(vo);
                }
            } catch (InstantiationException e) {
                ExploreAnalytics.trackCreateError(configId, "createModuleList Inst", e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                ExploreAnalytics.trackCreateError(configId, "createModuleList Ill", e.getMessage());
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                ExploreAnalytics.trackCreateError(configId, "createModuleList Cla", e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                ExploreAnalytics.trackCreateError(configId, "createModuleList", e.getMessage());
                e.printStackTrace();
            }
        }
        return moduleViewModels;
    }

    /**
     * Rewrites one module's data entries in place, resolving each datavalue to its final form.
     * Values taken from a workout are recorded in datalListHashMap under the group tag. Any
     * exception is reported and ends formatting of this object, and entries already rewritten keep
     * their new values.
     */
    private void formatDataList(int configId, JSONObject moduleObject, String path,
                                JSONObject resourcesObject, ModuleConfig config,
                                Map<String, Map<String, Object>> datalListHashMap,
                                Map<Long, WorkoutData> groupsMap) {
        try {
            WorkoutData groupData = null;
            String groupTag = "";
            //showrule 如果使用条件筛选的
            if (moduleObject.has("showrule")) {
                // A present showrule is applied before the data is read, using rule 1 when the
                // value is not an int.
                ShowRuleManager.applyRule(activityRef.get(), moduleObject.optInt("showrule", 1), moduleObject, groupsMap, resourcesObject);
            }
            WorkoutList workout = null;
            long workoutId = -1;
            long workoutListId = -1;
            // workoutid.type picks the source. Types 1 and 2 look the value up in the settings'
            // group and item maps and keep the object for filling fields, while types 3 and 4 use
            // the value as a raw workout or list id. A type 1 value 42 found in the group map
            // gives groupTag 1_42 and workoutId 42.
            if (config != null && moduleObject != null && moduleObject.has("workoutid")) {
                JSONObject workoutJson = moduleObject.getJSONObject("workoutid");
                int valueType = workoutJson.optInt("type", 0);
                int value = workoutJson.optInt("value", -1);
                if (valueType == 1 && config.getGroupsById() != null && value >= 0) {
                    if (config.getGroupsById().containsKey((long) value)) {
                        groupData = (WorkoutData) config.getGroupsById().get((long) value);
                        groupTag = 1 + "_" + groupData.getId();
                        workoutId = groupData.getId();
                    }
                } else if (valueType == 2 && config.getItemsById() != null && value >= 0) {
                    if (config.getItemsById().containsKey((long) value)) {
                        workout = (WorkoutList) config.getItemsById().get((long) value);
                        groupTag = 2 + "_" + workout.id;
                        workoutListId = workout.id;
                    }
                } else if (valueType == 3) {
                    workoutId = value;
                } else if (valueType == 4) {
                    workoutListId = value;
                }
            }
            JSONObject dataObject = moduleObject.getJSONObject("data");
            // A workout id takes precedence over a list id. The added tag entry uses datatype 5,
            // which no branch below rewrites when its value is non-empty.
            if (workoutId >= 0) {
                JSONObject tagData = new JSONObject();
                tagData.put("datavalue", TagCache.buildWorkoutKey(workoutId));
                tagData.put("datatype", 5);
                dataObject.put("tag", tagData);
            } else if (workoutListId >= 0) {
                JSONObject tagData = new JSONObject();
                tagData.put("datavalue", TagCache.buildListKey(workoutListId));
                tagData.put("datatype", 5);
                dataObject.put("tag", tagData);
            }

            Iterator iterator = dataObject.keys();
            while (iterator.hasNext()) {
                //dataList中的键
                String key = (String) iterator.next();
                //dataList值
                JSONObject dataMapObject = dataObject.getJSONObject(key);
                int type = dataMapObject.optInt("datatype", -1);
                String value = dataMapObject.optString("datavalue", "");
                // Entries with no datatype or an empty value are filled by getFieldValue with the
                // entry's key, from the resolved group first and otherwise from the list. Only
                // non-null results are recorded under the group tag.
                if ((type == -1 || TextUtils.isEmpty(value)) && (groupData != null || workout != null)) {
                    Object object = null;
                    if (groupData != null) {
                        object = groupData.getFieldValue(activityRef.get(), key);
                        dataMapObject.put("datavalue", object);
                    } else if (workout != null) {
                        object = workout.getFieldValue(activityRef.get(), key);
                        dataMapObject.put("datavalue", object);
                    }

                    if (object != null) {
                        Map<String, Object> dataMap = datalListHashMap.get(groupTag);
                        if (dataMap == null) {
                            dataMap = new HashMap<>();
                            datalListHashMap.put(groupTag, dataMap);
                        }
                        dataMap.put(key, object);
                    }
                } else {
                    //1文件路径，2资源id，3字符串Id，4嵌套列表
                    if (type == 1) {
                        // Type 1 joins the config path and the value, so path explore and value
                        // a.png become explore/a.png.
                        dataMapObject.put("datavalue", path + File.separator + value);
                    } else if (type == 2) {
                        try {
                            // A non-numeric value throws NumberFormatException, which is logged
                            // and leaves the entry unchanged.
                            dataMapObject.put("datavalue", ExploreFileUtils.getResourceUrl(activityRef.get(), Integer.valueOf(value)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else if (type == 3) {
                        // optString gives the empty string when the resources object has no such
                        // key.
                        dataMapObject.put("datavalue", resourcesObject.optString(value));
                    } else if (type == 6) {
                        // Types 6, 7 and 9 keep the value as it is.
                        dataMapObject.put("datavalue", value);
                    } else if (type == 7) {
                        dataMapObject.put("datavalue", value);
                    } else if (type == 8) {
                        // Type 8 re-stores the array read from datavalue and throws if that value
                        // is not an array.
                        dataMapObject.put("datavalue", dataMapObject.getJSONArray("datavalue"));
                    } else if (type == 9) {
                        dataMapObject.put("datavalue", value);
                    } else if (type == 10) {
                        // Type 10 substitutes placeholders using the resources object.
                        dataMapObject.put("datavalue", PlaceholderReplacer.replacePlaceholders(activityRef.get(),
                                value, null, resourcesObject));
                    } else if (type == 4) {
                        // Type 4 holds nested module-like objects, and each one is formatted
                        // recursively with the same tag map and workout maps. Each nested call has
                        // its own catch, so one bad element is reported and the rest still run.
                        JSONArray sortArray = dataMapObject.getJSONArray("datavalue");

                        for (int j = 0; j < sortArray.length(); j++) {
                            formatDataList(configId, sortArray.getJSONObject(j), path, resourcesObject,
                                    config, datalListHashMap, groupsMap);
                        }
                        dataMapObject.put("datavalue", sortArray);
                    }
                }
            }
        } catch (Exception e) {
            ExploreAnalytics.trackCreateError(configId, "dataListFormat", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns this for chaining. It must be set before init for the placeholder check and final
     * delivery to see it.
     */
    public ExploreModuleManager setListener(ModuleListener listener) {
        this.listener = listener;
        return this;
    }
}
