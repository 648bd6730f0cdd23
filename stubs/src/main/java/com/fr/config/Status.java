package com.fr.config;

/**
 * Stand-in for the platform's visibility of a configuration field in the settings.
 */
public enum Status {
    SHOW, HIDE
}
