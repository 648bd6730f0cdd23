package com.solberix.foundation.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the BI engine's field id helpers. A field id of the engine starts with the encoded
 * name of its table.
 */
public class ServiceFieldIdUtils {

    /**
     * The table name in URL-safe Base64 followed by ".", so no table's prefix is another's.
     */
    public static String encodeTableName(String tableName) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(tableName.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
