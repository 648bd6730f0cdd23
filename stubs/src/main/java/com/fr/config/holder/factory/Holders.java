package com.fr.config.holder.factory;

import com.fr.config.holder.Conf;

/**
 * Stand-in for the platform's factory of configuration value holders.
 */
public class Holders {

    /**
     * A holder starting with the given value.
     */
    public static <T> Conf<T> simple(T value) {
        return new Conf<T>(value);
    }
}
