package com.fr.module.tool;

import java.util.Map;

/**
 * Stand-in for the platform's activator helpers. The one program here runs one plug-in, so a map
 * kept for that plug-in is the map itself.
 */
public class ActivatorToolBox {

    public static <K, V> Map<K, V> sandbox(Map<K, V> map) {
        return map;
    }
}
