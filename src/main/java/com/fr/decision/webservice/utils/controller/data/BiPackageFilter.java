/*
 * Wraps a PackageRowFilter together with a privilege list. Both fields start null, and each setter
 * stores the reference it is given as it is.
 */
package com.fr.decision.webservice.utils.controller.data;

import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A package row filter with the privileges the user holds on it.
 */
public class BiPackageFilter {
    private PackageRowFilter filter;
    private List<PrivilegeDetailBean> privilegeDetailBeans;

    public PackageRowFilter getFilter() {
        return filter;
    }

    public void setFilter(PackageRowFilter filter) {
        this.filter = filter;
    }

    public void setPrivilegeDetailBeans(List<PrivilegeDetailBean> privilegeDetailBeans) {
        this.privilegeDetailBeans = privilegeDetailBeans;
    }
}
