package com.fr.config;

/**
 * Stand-in for the platform's default configuration: the base of a configuration whose values are
 * Conf holders declared as its fields.
 */
public abstract class DefaultConfiguration extends Configuration {
}
