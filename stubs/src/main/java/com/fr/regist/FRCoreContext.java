package com.fr.regist;

import com.fr.license.function.VT4FR;

/**
 * Stand-in for the platform's licence context. No licence is installed here, so every licence
 * lookup refuses: each allowance answers its "not licensed" default.
 */
public class FRCoreContext {
    private static final License LICENSE = new License();

    public static License getLicense() {
        return LICENSE;
    }

    /**
     * The installed licence, which grants nothing.
     */
    public static final class License {

        /**
         * The licensed count of the key; always defaultValue, as no key is installed.
         */
        public long getLong(String key, long defaultValue) {
            return defaultValue;
        }

        /**
         * Whether the licence holds the function; never, as no key is installed.
         */
        public boolean support(VT4FR function) {
            return false;
        }
    }
}
