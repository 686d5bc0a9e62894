/*
 * Null-tolerant helpers for collections and arrays.
 */
package com.gardenor.util.collection;

import java.util.Collection;

public final class IterUtil {

    private IterUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        // A null collection counts as empty.
        return collection == null || collection.isEmpty();
    }

    /**
     * Index of the first element equal to the object, or -1.
     */
    public static int indexOf(Object[] array, Object object) {
        for (int i = 0; i < array.length; i++) {
            // Elements are compared with equals, and a null element matches only a null object;
            // for example, indexOf({"a", null}, null) returns 1.
            if (array[i] == null ? object == null : array[i].equals(object)) {
                return i;
            }
        }
        return -1;
    }
}
