package com.solberix.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BI engine's collection helpers.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * A new mutable list of the elements.
     */
    @SafeVarargs
    public static <T> List<T> list(T... elements) {
        return new ArrayList<T>(Arrays.asList(elements));
    }

    /**
     * Adds the element unless the list or the element is null, and returns the list.
     */
    public static <T> List<T> safeAddElement(List<T> list, T element) {
        if (list != null && element != null) {
            list.add(element);
        }
        return list;
    }
}
