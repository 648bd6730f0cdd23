package com.fr.decision.authority.entity;

import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored department role (a department, or a post in it).
 */
public class DepRoleEntity extends BaseEntity {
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
