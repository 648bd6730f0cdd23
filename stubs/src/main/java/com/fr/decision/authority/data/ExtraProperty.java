package com.fr.decision.authority.data;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * Stand-in for the platform's extra property of a user: a named value related to the user's id.
 */
public class ExtraProperty extends BaseDataRecord {
    private String relateId;
    private String name;
    private String value;

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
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
