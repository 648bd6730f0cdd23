package com.fr.decision.authority.data;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * Stand-in for the platform's custom role record.
 */
public class CustomRole extends BaseDataRecord {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
