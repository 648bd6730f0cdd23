package com.fr.config.holder;

/**
 * Stand-in for the platform's holder of one configuration value.
 */
public class Conf<T> {
    private volatile T value;

    public Conf(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
