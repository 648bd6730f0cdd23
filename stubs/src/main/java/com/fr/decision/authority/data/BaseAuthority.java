package com.fr.decision.authority.data;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the platform's base of an authority entity (a node that authority is granted on).
 */
public abstract class BaseAuthority extends BaseDataRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AuthorityDetail> authorityDetailList;

    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }
}
