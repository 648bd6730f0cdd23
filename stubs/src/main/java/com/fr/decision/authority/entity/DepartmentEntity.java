package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored department; parentId is null for a top department.
 */
public class DepartmentEntity extends BaseEntity {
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
