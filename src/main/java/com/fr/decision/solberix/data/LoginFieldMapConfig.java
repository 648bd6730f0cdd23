/*
 * Keeps a map from engine type to LoginFieldKey as platform configuration. getLoginField reads the
 * map, and setLoginField writes a changed copy back through the holder.
 */
package com.fr.decision.solberix.data;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录字段配置: one login field per engine type.
 */
public class LoginFieldMapConfig extends DefaultConfiguration {
    /**
     * Starts as the unmodifiable Collections.emptyMap, so nothing may be put into the held map
     * directly.
     */
    private Conf<Map<String, LoginFieldKey>> loginFields = Holders.simple(Collections.<String, LoginFieldKey>emptyMap());

    public static LoginFieldMapConfig getInstance() {
        return ConfigContext.getConfigInstance(LoginFieldMapConfig.class);
    }

    /**
     * The login field of the engine type, or null when none is set.
     */
    public LoginFieldKey getLoginField(String engineType) {
        // An engine type with no entry gives null from Map.get.
        return loginFields.get().get(engineType);
    }

    /**
     * Replaces the engine type's login field; the held map is copied, never changed in place.
     */
    public void setLoginField(String engineType, LoginFieldKey loginFieldKey) {
        // The copy is needed because the initial emptyMap throws UnsupportedOperationException on
        // put; copying also leaves any map already read by callers unchanged.
        Map<String, LoginFieldKey> map = new HashMap<String, LoginFieldKey>(loginFields.get());
        map.put(engineType, loginFieldKey);
        // Setting the new map through the holder is what makes the change part of the stored
        // configuration.
        loginFields.set(map);
    }
}
