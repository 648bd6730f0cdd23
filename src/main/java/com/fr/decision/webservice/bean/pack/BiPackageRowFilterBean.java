/*
 * A row filter of one table for one role, as exchanged with the web. create copies a stored
 * PackageRowFilter into the bean and turns its RoleType object into an integer. The privilege list
 * is filled separately by callers.
 */
package com.fr.decision.webservice.bean.pack;

import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A row filter of a table for one role, as exchanged with the web. roleType is RoleType's
 * integer.
 */
public class BiPackageRowFilterBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String tableId;
    private String filter;
    private int roleType;
    private String roleId;
    /**
     * Not filled by create; it stays null until a caller sets it.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    /**
     * A bean of the stored filter, with its raw table id and no privilege list.
     */
    public static BiPackageRowFilterBean create(PackageRowFilter filter) {
        // Only id, tableId, filter, roleType and roleId are copied; packageId from the stored
        // record is not carried into the bean.
        BiPackageRowFilterBean bean = new BiPackageRowFilterBean();
        bean.setId(filter.getId());
        // The table id is copied as stored, without any hierarchy prefix.
        bean.setTableId(filter.getTableId());
        bean.setFilter(filter.getFilter());
        // The stored role type must not be null here, or toInteger throws NullPointerException.
        bean.setRoleType(filter.getRoleType().toInteger());
        // roleId is copied as is, so it is read alongside the integer role type set above.
        bean.setRoleId(filter.getRoleId());
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
