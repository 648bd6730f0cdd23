package com.fr.decision.webservice.bean.authority;

/**
 * Stand-in for the platform's privilege detail: an authority type value and an authority value.
 */
public class PrivilegeDetailBean {
    private int privilegeType;
    private int privilegeValue;

    public PrivilegeDetailBean() {
    }

    public PrivilegeDetailBean(int privilegeType, int privilegeValue) {
        this.privilegeType = privilegeType;
        this.privilegeValue = privilegeValue;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public int getPrivilegeValue() {
        return privilegeValue;
    }

    public void setPrivilegeValue(int privilegeValue) {
        this.privilegeValue = privilegeValue;
    }
}
