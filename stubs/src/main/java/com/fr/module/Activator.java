package com.fr.module;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's module activator: a plug-in's start and stop, and what it adds to the
 * platform, which the host reads back with getMutable and uses.
 */
public abstract class Activator {

    private final Map<Object, List<Object>> mutables = new HashMap<>();

    public abstract void start();

    public abstract void stop();

    /**
     * Adds a value under a platform key such as InterMutableKey.Path or ServerStartupKey.SPRING_SCAN_PATH.
     */
    public void addMutable(Object key, Object value) {
        mutables.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /**
     * The values added under the key, in the order they were added; empty when none.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getMutable(Object key) {
        return (List<T>) mutables.getOrDefault(key, Collections.emptyList());
    }

    /**
     * Has the listener called with each event of that kind the platform fires.
     */
    public <T> void listenEvent(Event event, Listener<T> listener) {
        EventDispatcher.listen(event, listener);
    }
}
