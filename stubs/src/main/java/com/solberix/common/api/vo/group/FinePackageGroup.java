package com.solberix.common.api.vo.group;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's group of business packages: its parent group ("__root_group__"
 * at the top), the ids of its sub groups and of its packages.
 */
public class FinePackageGroup {
    private String id;
    private String name;
    private String pid;
    private long initTime;
    private boolean myAnalysis;
    private List<String> subGroups = new ArrayList<String>();
    private List<String> packageIds = new ArrayList<String>();

    private FinePackageGroup() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid == null || pid.isEmpty() ? "__root_group__" : pid;
    }

    public long getInitTime() {
        return initTime;
    }

    public boolean isMyAnalysis() {
        return myAnalysis;
    }

    public List<String> getSubGroups() {
        return subGroups;
    }

    public List<String> getPackageIds() {
        return packageIds;
    }
}
