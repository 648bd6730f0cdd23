package com.fr.config;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's configuration context: one instance of each configuration class,
 * made on first request and kept in memory.
 */
public class ConfigContext {
    private static final Map<Class<?>, Configuration> INSTANCES = new ConcurrentHashMap<Class<?>, Configuration>();

    public static <T extends Configuration> T getConfigInstance(Class<T> clazz) {
        return clazz.cast(INSTANCES.computeIfAbsent(clazz, c -> {
            try {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create configuration " + clazz.getName(), e);
            }
        }));
    }
}
