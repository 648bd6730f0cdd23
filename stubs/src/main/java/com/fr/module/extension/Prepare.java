package com.fr.module.extension;

/**
 * Stand-in for the platform's module step run before start, where an activator adds its settings.
 */
public interface Prepare {

    void prepare();
}
