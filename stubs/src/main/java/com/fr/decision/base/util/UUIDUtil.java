package com.fr.decision.base.util;

import java.util.UUID;

/**
 * Stand-in for the platform's id generator.
 */
public class UUIDUtil {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
