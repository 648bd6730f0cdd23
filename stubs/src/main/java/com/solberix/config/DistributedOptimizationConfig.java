package com.solberix.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the BI engine's distributed engine settings: string values by key.
 */
public class DistributedOptimizationConfig {
    private static final DistributedOptimizationConfig INSTANCE = new DistributedOptimizationConfig();

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static DistributedOptimizationConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The value of the key, or null when unset.
     */
    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * Stores every entry; a null value unsets its key.
     */
    public void updateConfig(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                values.remove(entry.getKey());
            } else {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
