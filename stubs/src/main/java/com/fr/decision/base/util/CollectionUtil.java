package com.fr.decision.base.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * Stand-in for the platform's collection helpers.
 */
public class CollectionUtil {

    /**
     * Splits the set into batches of at most size elements, in iteration order. An empty or null
     * set gives one empty batch.
     */
    public static <T> List<Set<T>> splitSet(Set<T> set, int size) {
        List<Set<T>> batches = new ArrayList<>();
        Set<T> batch = new LinkedHashSet<>();
        if (set != null) {
            for (T item : set) {
                if (batch.size() == size) {
                    batches.add(batch);
                    batch = new LinkedHashSet<>();
                }
                batch.add(item);
            }
        }
        batches.add(batch);
        return batches;
    }

    /**
     * Maps each element in order into a new list; null gives an empty list.
     */
    public static <T, R> List<R> map(Collection<T> collection, Function<? super T, ? extends R> mapper) {
        List<R> result = new ArrayList<>();
        if (collection != null) {
            for (T item : collection) {
                result.add(mapper.apply(item));
            }
        }
        return result;
    }

    public static <T, R> Set<R> mapToSet(Collection<T> collection, Function<? super T, ? extends R> mapper) {
        return new LinkedHashSet<>(map(collection, mapper));
    }

    /**
     * Returns a new set of the elements of a that are also in b; the arguments are not changed.
     */
    public static <T> Set<T> retainAll(Set<T> a, Set<T> b) {
        Set<T> result = new HashSet<>(a);
        result.retainAll(b);
        return result;
    }

    /**
     * Returns the elements of a, in order, that b also holds. A null list stands for no
     * restriction, so the other list is returned as it is.
     */
    public static <T> List<T> getIntersection(List<T> a, List<T> b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        Set<T> inB = new HashSet<>(b);
        List<T> result = new ArrayList<>();
        for (T item : a) {
            if (inB.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }
}
