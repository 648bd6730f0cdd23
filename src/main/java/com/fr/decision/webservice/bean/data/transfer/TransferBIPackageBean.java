/*
 * Extends BiPackageBean with transfer flags: an entity type code plus table and group booleans.
 * The booleans stay false until they are set.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.pack.BiPackageBean;

public class TransferBIPackageBean extends BiPackageBean {

    private static final long serialVersionUID = -8685018124765319702L;
    /**
     * The no-argument constructor keeps 201, the same code the BI entry handlers use. The int
     * constructor replaces it with any given value.
     */
    private int entityType = 201;
    private boolean table;
    private boolean group;

    public TransferBIPackageBean (){}

    public TransferBIPackageBean(int entityType) {
        this.entityType = entityType;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public boolean isTable() {
        return table;
    }

    public void setTable(boolean table) {
        this.table = table;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
