package com.solberix.burger.api.bean.configuration.migration;

/**
 * Stand-in for the BI engine's package part of an exported table.
 */
public class PackageMigrationBean {
    private final String id;
    private final String name;

    public PackageMigrationBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
