package com.fr.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's event dispatcher: keeps the listeners of each event and calls them
 * when the event is fired.
 */
public class EventDispatcher {
    private static final Map<Event<?>, List<Listener<?>>> LISTENERS = new ConcurrentHashMap<Event<?>, List<Listener<?>>>();

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        LISTENERS.computeIfAbsent(event, e -> new CopyOnWriteArrayList<Listener<?>>()).add(listener);
    }

    public static <T> void stopListen(Listener<T> listener) {
        for (List<Listener<?>> listeners : LISTENERS.values()) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void fire(Event<T> event, T param) {
        List<Listener<?>> listeners = LISTENERS.get(event);
        if (listeners != null) {
            for (Listener<?> listener : listeners) {
                ((Listener<T>) listener).on(event, param);
            }
        }
    }
}
