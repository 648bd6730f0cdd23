package com.fr.decision.authority.data;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * Stand-in for the platform's department record; parentId is null for a top department.
 */
public class Department extends BaseDataRecord {
    private String name;
    private String parentId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
