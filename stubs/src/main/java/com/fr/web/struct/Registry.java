package com.fr.web.struct;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's registry of the atoms that plug-ins add to its page components.
 */
public class Registry {

    private static final Map<Class<?>, CopyOnWriteArrayList<Atom>> CHILDREN = new ConcurrentHashMap<>();

    /**
     * Adds the child to the pages of the parent class; a child added twice is kept once.
     */
    public static void register(Class<? extends AssembleComponent> parent, Atom child) {
        CHILDREN.computeIfAbsent(parent, c -> new CopyOnWriteArrayList<>()).addIfAbsent(child);
    }

    public static Atom[] getChildren(Class<?> parent) {
        CopyOnWriteArrayList<Atom> children = CHILDREN.get(parent);
        return children == null ? new Atom[0] : children.toArray(new Atom[0]);
    }
}
