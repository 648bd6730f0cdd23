package com.fr.decision.authority.data.personnel;

import com.fr.stable.db.data.BaseDataRecord;

/**
 * Stand-in for the platform's department role: a department, or a post within it. fullPath holds
 * the ids of the department's ancestors joined by "-_-".
 */
public class DepRole extends BaseDataRecord {
    private String departmentId;
    private String postId;
    private String fullPath;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }
}
