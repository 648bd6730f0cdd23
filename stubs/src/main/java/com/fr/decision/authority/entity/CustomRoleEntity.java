package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored custom role.
 */
public class CustomRoleEntity extends BaseEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
