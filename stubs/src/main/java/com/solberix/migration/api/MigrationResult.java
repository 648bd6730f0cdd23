package com.solberix.migration.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BI engine's result of importing one resource, with named attributes such as
 * "reportId", "packageId", "groupId" and "errorInfo".
 */
public class MigrationResult {
    private final String resourceName;
    private final boolean success;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    public MigrationResult(String resourceName, boolean success) {
        this.resourceName = resourceName;
        this.success = success;
    }

    public MigrationResult attribute(String key, Object value) {
        attributes.put(key, value);
        return this;
    }

    public String getResourceName() {
        return resourceName;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }
}
