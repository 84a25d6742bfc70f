/*
 * Append helpers that write at index currentSize and return a larger copy when the array is full.
 * Callers must keep the returned array and track the count themselves.
 */
package caldarex.core.content.res;

import java.lang.reflect.Array;

final class ArrayUtils {
    public static int[] appendInt(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            int[] newArray = new int[growSize(currentSize)];
            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = newArray;
        }
        array[currentSize] = element;
        return array;
    }

    public static <T> T[] appendElement(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            // Array.newInstance keeps the runtime component type, so a grown int[][] is still an
            // int[][] and not an Object[].
            Object[] newArray = (Object[]) Array.newInstance(array.getClass().getComponentType(), growSize(currentSize));
            System.arraycopy(array, 0, newArray, 0, currentSize);
            array = (T[]) newArray;
        }
        array[currentSize] = element;
        return array;
    }

    public static int growSize(int currentSize) {
        int newSize;
        // Sizes up to 4 jump to 8 and larger ones double; e.g. a full array of 20 grows to 40.
        if (currentSize <= 4) {
            newSize = 8;
        } else {
            newSize = currentSize * 2;
        }
        return newSize;
    }
}
