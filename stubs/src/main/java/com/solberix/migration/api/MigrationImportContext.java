package com.solberix.migration.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BI engine's import options: the renamed attachment ids, old to new.
 */
public class MigrationImportContext {
    private Map<String, String> attachIdToNewMap = new HashMap<String, String>();

    public MigrationImportContext setAttachIdToNewMap(Map<String, String> attachIdToNewMap) {
        this.attachIdToNewMap = attachIdToNewMap;
        return this;
    }
}
