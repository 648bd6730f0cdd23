package com.fr.decision.authority.base.constant.type.homepage;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's home page kinds, known by their registered value.
 */
public abstract class HomePageType implements Serializable {
    private static final Map<Integer, HomePageType> TYPES = new ConcurrentHashMap<Integer, HomePageType>();

    protected abstract int getTypeValue();

    public int toInteger() {
        return getTypeValue();
    }

    public static void registerHomePageType(HomePageType type) {
        TYPES.put(type.toInteger(), type);
    }

    public static HomePageType fromInteger(int value) {
        return TYPES.get(value);
    }
}
