package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.stable.db.data.BaseDataRecord;

/**
 * Stand-in for the platform's authority record: a role's value of one authority type on one entity.
 */
public class AuthorityRecord extends BaseDataRecord {
    private RoleType roleType;
    private String roleId;
    private int authorityEntityType;
    private String authorityEntityId;
    private AuthorityType authorityType;
    private AuthorityValue authority;

    public AuthorityRecord id(String id) {
        setId(id);
        return this;
    }

    public RoleType getRoleType() {
        return roleType;
    }

    public void setRoleType(RoleType roleType) {
        this.roleType = roleType;
    }

    public AuthorityRecord roleType(RoleType roleType) {
        this.roleType = roleType;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public AuthorityRecord roleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public void setAuthorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
    }

    public AuthorityRecord authorityEntityType(int authorityEntityType) {
        this.authorityEntityType = authorityEntityType;
        return this;
    }

    public String getAuthorityEntityId() {
        return authorityEntityId;
    }

    public void setAuthorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
    }

    public AuthorityRecord authorityEntityId(String authorityEntityId) {
        this.authorityEntityId = authorityEntityId;
        return this;
    }

    public AuthorityType getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
    }

    public AuthorityRecord authorityType(AuthorityType authorityType) {
        this.authorityType = authorityType;
        return this;
    }

    public AuthorityValue getAuthority() {
        return authority;
    }

    public void setAuthority(AuthorityValue authority) {
        this.authority = authority;
    }

    public AuthorityRecord authority(AuthorityValue authority) {
        this.authority = authority;
        return this;
    }
}
