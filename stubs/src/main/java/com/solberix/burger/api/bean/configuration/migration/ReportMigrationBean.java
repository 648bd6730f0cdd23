package com.solberix.burger.api.bean.configuration.migration;

import java.util.List;

/**
 * Stand-in for the BI engine's dashboard part of an exported dashboard: its name and the names of
 * its parent folders, outermost first.
 */
public class ReportMigrationBean {
    private final String name;
    private final List<String> parentNames;

    public ReportMigrationBean(String name, List<String> parentNames) {
        this.name = name;
        this.parentNames = parentNames;
    }

    public String getName() {
        return name;
    }

    public List<String> getParentNames() {
        return parentNames;
    }
}
