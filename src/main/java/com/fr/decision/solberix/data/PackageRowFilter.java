/*
 * A stored record that ties a filter expression on one business table to one role. roleType and
 * roleId together name the role, and packageId and tableId place the table.
 * PackRowFilterController queries these records by tableId and roleId.
 */
package com.fr.decision.solberix.data;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * A row filter of a business table that applies to one role.
 */
public class PackageRowFilter extends BaseDataRecord {
    /**
     * The package that contains the table.
     */
    private String packageId;
    private String tableId;
    /**
     * The filter expression kept as a string; this class does not parse it.
     */
    private String filter;
    /**
     * Says what kind of role roleId refers to, so the id is read in the right namespace.
     */
    private RoleType roleType;
    /**
     * Together with tableId this is the pair that findByTableIdAndRoleId matches on.
     */
    private String roleId;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
}
