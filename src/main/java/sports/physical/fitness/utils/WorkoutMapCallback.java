/*
 * Receives the explore workout map and stores it in WorkoutCache. A null map changes nothing.
 * Otherwise, if the recent list is also loaded, this call completes the load by clearing loading,
 * notifying listeners and emptying the listener list.
 */
package sports.physical.fitness.utils;

import java.util.Map;

import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.util.WorkoutRepository.WorkoutsCallback;

public final class WorkoutMapCallback implements WorkoutsCallback {
    WorkoutMapCallback() {
    }

    @Override
    public void onWorkoutsLoaded(Map<Long, WorkoutData> map) {
        if (map != null) {
            WorkoutCache cache = WorkoutCache.INSTANCE;
            cache.setWorkoutDataMap(map);
            cache.setWorkoutsLoaded(true);
            if (cache.isReady()) {
                cache.setLoading(false);
                cache.notifyListeners();
                WorkoutCache.getListeners(cache).clear();
            }
        }
    }
}
