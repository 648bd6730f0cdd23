package com.solberix.common.api.constants;

/**
 * Stand-in for the BI engine's licensed function points.
 */
public enum VT4FBI {
    BIMobile
}
