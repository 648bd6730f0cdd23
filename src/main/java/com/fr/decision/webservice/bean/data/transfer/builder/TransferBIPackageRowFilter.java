/*
 * Carries a package row filter in export form, where the role is named instead of given by its
 * internal id. roleType tells which of roleName or roleFullName holds the name.
 */
package com.fr.decision.webservice.bean.data.transfer.builder;

/**
 * A package row filter as exported: its role is named rather than identified, by roleName for a
 * user or custom role and by roleFullName (root name first) for a department post.
 */
public class TransferBIPackageRowFilter {
    private String id;
    private String filter;
    /**
     * Kept as an integer rather than a RoleType object, so it exports as a plain number.
     */
    private int roleType;
    /**
     * Used when the role is a user or a custom role, where one name is enough.
     */
    private String roleName;
    /**
     * A path of names from the root down, used for a department post, where a single name would be
     * ambiguous.
     */
    private String[] roleFullName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String[] getRoleFullName() {
        return roleFullName;
    }

    public void setRoleFullName(String[] roleFullName) {
        this.roleFullName = roleFullName;
    }
}
