package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the platform's stored authority record.
 */
public class AuthorityEntity extends BaseEntity {
    private RoleType roleType;
    private String roleId;
    private int authorityEntityType;
    private String authorityEntityId;
    private AuthorityType authorityType;
    private AuthorityValue authority;

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }
}
