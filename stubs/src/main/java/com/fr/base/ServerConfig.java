/*
 * Holds one shared instance whose server charset is always UTF-8.
 */
package com.fr.base;

/**
 * Stand-in for the platform's server configuration.
 */
public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getServerCharset() {
        return "UTF-8";
    }
}
