package com.fr.stable.db.data;

/**
 * Stand-in for the platform's data record base: a value object with an id.
 */
public abstract class BaseDataRecord {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
