/*
 * Pairs a business field id with a privilege list in a plain bean. Both fields start null, and the
 * setter keeps the caller's list itself rather than a copy, so later changes to that list show
 * through the getter.
 */
package com.fr.decision.webservice.utils.controller.data;

import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A business field with the privileges the user holds on it.
 */
public class BiPackageField {
    private String fieldId;
    private List<PrivilegeDetailBean> privilegeDetailBeans;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeans() {
        return privilegeDetailBeans;
    }

    public void setPrivilegeDetailBeans(List<PrivilegeDetailBean> privilegeDetailBeans) {
        this.privilegeDetailBeans = privilegeDetailBeans;
    }
}
