package com.fr.decision.webservice.bean.user;

import java.io.Serializable;

/**
 * Stand-in for the platform's node of the department tree: a department (id the department's), or a post in one (id "departmentId@@@postId"); pId is the parent department.
 */
public class DepartmentPostBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String text;
    private String pId;
    private boolean parent;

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

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public boolean getIsParent() {
        return parent;
    }

    public void setIsParent(boolean isParent) {
        this.parent = isParent;
    }
}
