package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored extra property of a user (relatedId is the user's id).
 */
public class ExtraPropertyEntity extends BaseEntity {
    private String relatedId;
    private String name;
    private String value;

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
