package com.fr.decision.webservice.bean.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's privilege values to write: for one carrier or entity (id), or for
 * several (ids).
 */
public class PrivilegeBean {
    private String id;
    private List<String> ids;
    private PrivilegeDetailBean[] values = new PrivilegeDetailBean[0];

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public PrivilegeDetailBean[] getValues() {
        return values;
    }

    public void setValues(PrivilegeDetailBean[] values) {
        this.values = values;
    }

    /**
     * The authority types the values set.
     */
    public Set<AuthorityType> getAuthorityTypes() {
        Set<AuthorityType> types = new LinkedHashSet<AuthorityType>();
        for (PrivilegeDetailBean value : values) {
            types.add(AuthorityType.fromInteger(value.getPrivilegeType()));
        }
        return types;
    }
}
