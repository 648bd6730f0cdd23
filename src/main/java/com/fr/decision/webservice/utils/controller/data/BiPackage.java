/*
 * Holds one node of an engine's package tree as a plain bean: every field has a getter and a
 * setter, and none has logic. A node points at its parent through pid, so a flat list of these can
 * be regrouped into levels, and type tells which level the node is on. Unset fields keep Java's
 * defaults: zero for numbers, false for flags, and null for strings and the list.
 */
package com.fr.decision.webservice.utils.controller.data;

import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * A group (type 1), package (2) or table (3) of an engine, with raw ids. show starts false and
 * privilegeDetailBeans starts null: null means no authority was looked up.
 */
public class BiPackage {
    private String id;
    /**
     * Id of the parent node, in the same raw form as id, so matching it against other nodes' ids
     * rebuilds the tree.
     */
    private String pid;
    private String name;
    private long initTime;
    private boolean myAnalysis;
    /**
     * The setter accepts any int, so nothing here keeps the value within the three levels.
     */
    private int type;
    private int tableType;
    private String transferName;
    private boolean dataAnalysis;
    private String comment;
    /**
     * Only a flag that callers set and read; nothing in this class acts on it.
     */
    private boolean show;
    /**
     * Callers must test for null before iterating, because the list stays null until
     * setPrivilegeDetailBeans is called. The setter stores the given list itself, not a copy.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeans;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public boolean isMyAnalysis() {
        return myAnalysis;
    }

    public void setMyAnalysis(boolean myAnalysis) {
        this.myAnalysis = myAnalysis;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeans() {
        return privilegeDetailBeans;
    }

    public void setPrivilegeDetailBeans(List<PrivilegeDetailBean> privilegeDetailBeans) {
        this.privilegeDetailBeans = privilegeDetailBeans;
    }
}
