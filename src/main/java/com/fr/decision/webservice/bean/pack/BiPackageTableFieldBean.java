/*
 * A business field sent to the web, carrying the id and name of its table so it can be shown
 * without a separate table lookup. All fields are plain get and set pairs.
 */
package com.fr.decision.webservice.bean.pack;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A business field sent to the web, with its table.
 */
public class BiPackageTableFieldBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    /**
     * A second name for the field alongside text, which is the displayed label.
     */
    private String transferName;
    /**
     * tableId and tableName repeat the owning table's identity, which lets a field appear on its
     * own, for example in a search result.
     */
    private String tableId;
    private String tableName;
    /**
     * An integer field type; it defaults to zero when not set.
     */
    private int fieldType;
    /**
     * Privilege details of the field; null until a caller sets them.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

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

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
