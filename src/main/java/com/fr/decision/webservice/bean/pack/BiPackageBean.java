/*
 * A web-facing node of a package tree that may stand for a group, a package or a table. Shared
 * fields such as id, pId and text serve every level, while the others apply only to some nodes.
 * All fields are plain get and set pairs with no checks.
 */
package com.fr.decision.webservice.bean.pack;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A group, package or table node of a package tree sent to the web.
 */
public class BiPackageBean extends BaseBean {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * The parent node's id, which links this node into the tree; the getter and setter are named
     * getpId and setpId.
     */
    private String pId;
    private String text;
    /**
     * A second name for the node alongside text, which is the label shown in the tree.
     */
    private String transferName;
    /**
     * Used for table nodes; other node kinds leave it at its default of zero.
     */
    private int tableType;
    /**
     * A time value in a long; this class does not convert it.
     */
    private long modifyTime;
    /**
     * The level of the node as an integer, to be resolved through PackageType.
     */
    private int packageType;
    /**
     * Privilege details of the node for the current request; it stays null until a caller sets it.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;
    /**
     * A flag whose meaning is set by the caller; false by default.
     */
    private boolean dataAnalysis;
    /**
     * A free-text note attached to the node.
     */
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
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

    public int getTableType() {
        return tableType;
    }

    public void setTableType(int tableType) {
        this.tableType = tableType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    public boolean isDataAnalysis() {
        return dataAnalysis;
    }

    public void setDataAnalysis(boolean dataAnalysis) {
        this.dataAnalysis = dataAnalysis;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
