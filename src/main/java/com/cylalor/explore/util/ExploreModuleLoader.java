/*
 * Joins parsed workouts and workout lists onto search sections on a background thread and hands
 * the resulting categories back through a Handler. The adapter supplies both id-keyed maps and the
 * sections. Each section becomes one WorkoutCategory titled from a string resource, keeping only
 * the items whose id is found in the map for their type.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.os.Handler;

import com.cylalor.explore.base.WorkoutCategory;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.base.WorkoutItem;
import com.cylalor.explore.base.WorkoutList;
import com.cylalor.explore.base.WorkoutSection;
import com.cylalor.explore.search.SearchFlowAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Module配置加载工具类
 */
public class ExploreModuleLoader {

    /**
     * Handler() binds to the Looper of the thread that creates this loader. The loader must
     * therefore be built on a Looper thread, and the callback runs there.
     */
    private Handler mainHandler = new Handler();

    public interface LoadCallback {
        void onLoaded(List<WorkoutCategory> workoutCategories);
    }

    public void loadExploreModules(
            final Context context,
            final SearchFlowAdapter adapter,
            final Map<Long, WorkoutData> localWorkoutDataMap,
            final Map<Long, WorkoutList> localWorkoutListMap,
            final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All three loads run on the background thread. If any of them returns null, no
                // category is built and the callback receives an empty list.
                final Map<Long, WorkoutData> workoutDataMap = adapter.loadItems(context, localWorkoutDataMap);
                final Map<Long, WorkoutList> workoutListMap = adapter.loadContents(context, localWorkoutListMap);// 解析的数据
                final List<WorkoutSection> sections = adapter.getSections(context);
                final List<WorkoutCategory> categories = new ArrayList<>();
                if (workoutDataMap != null && workoutListMap != null && sections != null) {
                    for (WorkoutSection section : sections) {
                        List<WorkoutItem> items = new ArrayList<>();
                        // Items with no match are dropped. The two checks are independent, so an
                        // item that is both types and found in both maps is added twice.
                        for (WorkoutItem item : section.getItems()) {
                            if (item.isListType() && workoutListMap.containsKey(item.getId())) {
                                item.setWorkoutList(workoutListMap.get(item.getId()));
                                items.add(item);
                            }
                            if (item.isWorkoutType() && workoutDataMap.containsKey(item.getId())) {
                                item.setWorkout(workoutDataMap.get(item.getId()));
                                items.add(item);
                            }
                        }
                        // section.getIndex() is used as a string resource id. A section whose
                        // items all fail to match still yields a category with an empty list.
                        categories.add(new WorkoutCategory(context.getString(section.getIndex()), items));
                    }
                }
                // Posted even when nothing was built; a null callback is simply skipped on the
                // handler thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(categories);
                        }
                    }
                });
            }
        }).start();
    }

}
