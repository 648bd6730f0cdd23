package com.fr.config;

/**
 * Stand-in for the platform's configuration: the base of every stored configuration object.
 */
public abstract class Configuration {
}
