package com.fr.general;

/**
 * Stand-in for the platform's null-safe comparisons.
 */
public class ComparatorUtils {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
