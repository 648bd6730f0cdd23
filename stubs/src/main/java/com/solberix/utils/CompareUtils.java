package com.solberix.utils;

import java.util.Objects;

/**
 * Stand-in for the BI engine's comparison helpers.
 */
public class CompareUtils {

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
