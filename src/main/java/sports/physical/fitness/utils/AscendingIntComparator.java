/*
 * Orders elements by their int value, ascending; each element must be a Number or the cast throws
 * ClassCastException.
 */
package sports.physical.fitness.utils;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AscendingIntComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        return ComparisonsKt.compareValues(((Number)t1).intValue(), ((Number)t2).intValue());
    }
}
