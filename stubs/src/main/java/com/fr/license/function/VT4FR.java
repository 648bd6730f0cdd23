package com.fr.license.function;

/**
 * Stand-in for the platform's licensed function points.
 */
public enum VT4FR {
    AIOperation
}
