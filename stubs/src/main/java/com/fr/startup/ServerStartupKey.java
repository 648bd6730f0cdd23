package com.fr.startup;

/**
 * Stand-in for the platform's server start settings an activator adds to.
 */
public enum ServerStartupKey {
    /**
     * A package whose classes the web layer scans for Spring controllers.
     */
    SPRING_SCAN_PATH
}
