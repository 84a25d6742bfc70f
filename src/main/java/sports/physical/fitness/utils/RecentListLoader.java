/*
 * Loads the stored workout records on a background thread into WorkoutCache and marks that half of
 * the cache loaded. Whichever of this loader and WorkoutMapCallback finishes second clears the
 * loading flag and notifies listeners once. It then empties the listener list, so each registered
 * listener fires once per load.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import sports.physical.fitness.data.WorkoutStore;
import sports.physical.fitness.model.WorkoutRecord;

final class RecentListLoader extends Lambda implements Function0 {
    final Context context;

    public final void loadRecentList() {
        WorkoutCache cache = WorkoutCache.INSTANCE;
        ArrayList<WorkoutRecord> list = WorkoutStore.getExercises(context);
        cache.setRecentList(list);
        cache.setRecentLoaded(true);
        if (cache.isReady()) {
            cache.setLoading(false);
            cache.notifyListeners();
            WorkoutCache.getListeners(cache).clear();
        }
    }

    @Override
    public Object invoke() {
        this.loadRecentList();
        return Unit.INSTANCE;
    }

    RecentListLoader(Context context) {
        super(0);
        this.context = context;
    }
}
