package com.solberix.provider.api;

import com.fr.config.Configuration;
import com.solberix.config.EngineQueryConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the BI engine's registry of its configurations shown in the platform's settings,
 * by category name: the engine's query settings under "engine", and what is put in it.
 */
public enum PlatformConfigSettingProvider {
    INSTANCE;

    private final Map<String, Configuration> biConfigMap = new LinkedHashMap<String, Configuration>();

    PlatformConfigSettingProvider() {
        biConfigMap.put("engine", EngineQueryConfig.getInstance());
    }

    public Map<String, Configuration> getBiConfigMap() {
        return biConfigMap;
    }
}
