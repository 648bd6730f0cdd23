package com.fr.decision.webservice.bean.data.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's bean of one exported authority (entity, type and value) with the
 * carriers holding it, by kind.
 */
public class TransferEntityAuthoritiesBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private TransferEntityAuthorityDetailBean privilegeDetail;
    private List<TransferEntityAuthorityCarrierBean> deposts = new ArrayList<>();
    private List<TransferEntityAuthorityCarrierBean> roles = new ArrayList<>();
    private List<TransferEntityAuthorityCarrierBean> users = new ArrayList<>();
    private List<TransferEntityAuthorityCarrierBean> posts = new ArrayList<>();

    public TransferEntityAuthorityDetailBean getPrivilegeDetail() {
        return privilegeDetail;
    }

    public void setPrivilegeDetail(TransferEntityAuthorityDetailBean privilegeDetail) {
        this.privilegeDetail = privilegeDetail;
    }

    public List<TransferEntityAuthorityCarrierBean> getDeposts() {
        return deposts;
    }

    public void setDeposts(List<TransferEntityAuthorityCarrierBean> deposts) {
        this.deposts = deposts;
    }

    public List<TransferEntityAuthorityCarrierBean> getRoles() {
        return roles;
    }

    public void setRoles(List<TransferEntityAuthorityCarrierBean> roles) {
        this.roles = roles;
    }

    public List<TransferEntityAuthorityCarrierBean> getUsers() {
        return users;
    }

    public void setUsers(List<TransferEntityAuthorityCarrierBean> users) {
        this.users = users;
    }

    public List<TransferEntityAuthorityCarrierBean> getPosts() {
        return posts;
    }

    public void setPosts(List<TransferEntityAuthorityCarrierBean> posts) {
        this.posts = posts;
    }
}
