package com.solberix.common.api.vo.pack;

import com.solberix.spider.common.api.structure.pack.PackType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's business package: its group, kind, and the ids of its tables.
 */
public class FineBusinessPackage {
    private String id;
    private String name;
    private String groupId;
    private long initTime;
    private PackType packType = PackType.NORMAL;
    private boolean myAnalysis;
    private List<String> tables = new ArrayList<String>();

    private FineBusinessPackage() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getInitTime() {
        return initTime;
    }

    public PackType getPackType() {
        return packType;
    }

    public boolean isMyAnalysis() {
        return myAnalysis;
    }

    public List<String> getTables() {
        return tables;
    }
}
