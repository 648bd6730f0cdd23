package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

import java.util.UUID;

/**
 * Stand-in for the platform's security configuration: the seed and SM4 key the front end encrypts
 * with, made at random once per server.
 */
public class SecurityConfig extends DefaultConfiguration {
    private Conf<String> frontSeed = Holders.simple(UUID.randomUUID().toString().replace("-", ""));
    private Conf<String> sm4Key = Holders.simple(UUID.randomUUID().toString().replace("-", ""));

    public static SecurityConfig getInstance() {
        return ConfigContext.getConfigInstance(SecurityConfig.class);
    }

    public String getFrontSeed() {
        return frontSeed.get();
    }

    public String getSM4Key() {
        return sm4Key.get();
    }
}
