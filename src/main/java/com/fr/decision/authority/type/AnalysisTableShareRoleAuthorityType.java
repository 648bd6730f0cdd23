/*
 * Provides the one instance of an authority type numbered 212, whose display label is looked up by
 * locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 数据表共享角色权限
 */
public class AnalysisTableShareRoleAuthorityType extends AuthorityType {

    public static final AnalysisTableShareRoleAuthorityType TYPE = new AnalysisTableShareRoleAuthorityType();

    /**
     * Private, so no other instance can be made outside this class.
     */
    private AnalysisTableShareRoleAuthorityType() {
    }

    protected int getTypeValue() {
        return 212;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "BI-Authority_Analysis_Table_Share_Role";
    }
}
