/*
 * Describes one business table of a package as a plain bean with a getter and setter per field.
 * The table is named by tableId, with tableType and transferName carried alongside. modifyTime is
 * a bare long with no unit fixed here. Numbers start at zero and references at null, so an unset
 * privilege list reads as null rather than empty.
 */
package com.fr.decision.webservice.utils.controller.data;

import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A business table with the privileges the user holds on it.
 */
public class BiPackageTable {
    private long modifyTime;
    private String tableId;
    private int tableType;
    private String transferName;
    private List<PrivilegeDetailBean> privilegeDetailBeans;

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeans() {
        return privilegeDetailBeans;
    }

    public void setPrivilegeDetailBeans(List<PrivilegeDetailBean> privilegeDetailBeans) {
        this.privilegeDetailBeans = privilegeDetailBeans;
    }
}
