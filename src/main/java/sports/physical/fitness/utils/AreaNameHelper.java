/*
 * Converts between numeric body-area ids and localized names, and persists the chosen ids as a
 * comma-separated string in the AppSettings focus area. saveAreaIds removes duplicates and sorts
 * before writing. getSavedAreaIds parses that string back, and getSavedAreaNames joins the names
 * of the parsed ids with commas.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import sports.physical.fitness.R;
import sports.physical.fitness.data.AppSettings;

public final class AreaNameHelper {

    public static final AreaNameHelper INSTANCE = new AreaNameHelper();

    private AreaNameHelper() {}

    public final String getAreaName(Context context, int areaId) {
        Intrinsics.checkNotNullParameter(context, "context");
        String areaName;
        // Ids 0 to 3 and 5 have their own strings. Every other id, including 4, negatives and
        // unknown values, falls through to the leg string.
        if (areaId == 0) {
            areaName = context.getString(R.string.full_body);
            Intrinsics.checkNotNullExpressionValue(areaName, "context.getString(R.string.full_body)");
        } else if (areaId == 1) {
            areaName = context.getString(R.string.arm);
            Intrinsics.checkNotNullExpressionValue(areaName, "context.getString(R.string.arm)");
        } else if (areaId == 2) {
            areaName = context.getString(R.string.chest);
            Intrinsics.checkNotNullExpressionValue(areaName, "context.getString(R.string.chest)");
        } else if (areaId == 3) {
            areaName = context.getString(R.string.abs);
            Intrinsics.checkNotNullExpressionValue(areaName, "context.getString(R.string.abs)");
        } else if (areaId != 5) {
            areaName = context.getString(R.string.leg);
            Intrinsics.checkNotNullExpressionValue(areaName, "context.getString(R.string.leg)");
        } else {
            areaName =  context.getString(R.string.butt);
            Intrinsics.checkNotNullExpressionValue(areaName, "context.getString(R.string.butt)");
        }
        return areaName;
    }

    public final List<Integer> getSavedAreaIds() {
        try {
            String focusArea = AppSettings.INSTANCE.getFocusArea();
            // A value without a comma is parsed as a single id, so "3" gives [3]. An empty string
            // makes parseInt throw; the catch below then returns an empty list.
            if (!StringsKt.contains(focusArea, ",", false)) {
                return CollectionsKt.listOf(Integer.parseInt(focusArea));
            } else {
                // Splits on every comma with no limit, so "1,3,5" gives [1, 3, 5]. A malformed
                // part such as the empty piece in "1,,3" throws NumberFormatException, and the
                // whole result becomes empty rather than partial.
                List split = StringsKt.split(focusArea, new String[]{","}, false, 0);
                if (!split.isEmpty()) {
                    Collection list = new ArrayList(CollectionsKt.collectionSizeOrDefault(split, 10));
                    Iterator iterator = split.iterator();
                    while (iterator.hasNext()) {
                        list.add(Integer.parseInt((String) iterator.next()));
                    }
                    return (List) list;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned for any parse failure, so callers get an empty list rather than an exception.
        return CollectionsKt.emptyList();
    }

    public final String getSavedAreaNames(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        List<Integer> ids = getSavedAreaIds();
        String areaNames = "";
        for (IndexedValue<Integer> indexedValue : CollectionsKt.withIndex(ids)) {
            int index = indexedValue.getIndex();
            int value = indexedValue.getValue();
            // A comma follows every name except the last, so ids [1, 2] give the arm name, a
            // comma, then the chest name. An empty id list yields "".
            areaNames +=
                    (index!= ids.size()- 1? getAreaName(context, value) + "," : getAreaName(context, value)) ;
        }
        return areaNames;
    }

    public final void saveAreaIds(List<Integer> areaList) {
        Intrinsics.checkNotNullParameter(areaList, "areaList");
        // Duplicates are removed before the ascending sort, so [5, 1, 5, 3] is saved as "1,3,5".
        // An empty list saves "", which getSavedAreaIds reads back as an empty list.
        List<Integer> sortedList = CollectionsKt.sortedWith(CollectionsKt.distinct(areaList), new AscendingIntComparator<>());
        String saveValue = "";
        for (IndexedValue<Integer> indexedValue : CollectionsKt.withIndex(sortedList)) {
            int index = indexedValue.getIndex();
            int value = indexedValue.getValue();
            saveValue += index!= sortedList.size()- 1? (value + ",") : String.valueOf(value) ;
        }
        AppSettings.INSTANCE.setFocusArea(saveValue);
    }
}
