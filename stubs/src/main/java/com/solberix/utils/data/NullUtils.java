package com.solberix.utils.data;

/**
 * Stand-in for the BI engine's null test, where NaN stands for an unset number.
 */
public class NullUtils {

    public static boolean isNull(Object value) {
        return value == null || (value instanceof Double && ((Double) value).isNaN());
    }
}
