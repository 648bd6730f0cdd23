package com.fr.locale;

/**
 * Stand-in for the platform's key under which an activator adds locale bundle paths.
 */
public enum InterMutableKey {
    Path
}
