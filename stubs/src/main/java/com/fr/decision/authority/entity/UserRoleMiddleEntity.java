package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored membership of a user in a department role or custom role.
 */
public class UserRoleMiddleEntity extends BaseEntity {
    private String userId;
    private String roleId;
    private RoleType roleType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }
}
