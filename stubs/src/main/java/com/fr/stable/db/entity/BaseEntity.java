package com.fr.stable.db.entity;

/**
 * Stand-in for the platform's persistent entity base: a row of the store, keyed by its id.
 */
public abstract class BaseEntity {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
