package com.solberix.config;

/**
 * Stand-in for the BI engine's deployment a system parameter applies to.
 */
public enum BISystemParamMode {
    BOTH, LOCAL, CLUSTER
}
