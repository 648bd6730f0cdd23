/*
 * A business table sent to the web, with its names, type, privilege details and, when filled, its
 * field beans. All fields are plain get and set pairs.
 */
package com.fr.decision.webservice.bean.pack;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A business table sent to the web, optionally with its fields.
 */
public class BiPackageTableBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    /**
     * The table's id, which also appears as tableId in each of its BiPackageTableFieldBean
     * entries.
     */
    private String id;
    private String text;
    /**
     * A second name for the table alongside text, which is the displayed label.
     */
    private String transferName;
    /**
     * A time value in a long; this class does not convert it.
     */
    private long modifyTime;
    /**
     * An integer table type; it defaults to zero when not set.
     */
    private int tableType;
    /**
     * Privilege details of the table; null until a caller sets them.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;
    /**
     * Left null when the table is sent without its fields, so callers must check before iterating.
     */
    private List<BiPackageTableFieldBean> tableFields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    public List<BiPackageTableFieldBean> getTableFields() {
        return tableFields;
    }

    public void setTableFields(List<BiPackageTableFieldBean> tableFields) {
        this.tableFields = tableFields;
    }
}
