/*
 * A single authority type numbered 202, labelled by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 报表包及数据权限[管理]
 */
public class ManagementAuthorityType extends AuthorityType {
    /**
     * An explicit value keeps serialized instances readable after compatible changes to the class,
     * as long as it stays the same.
     */
    private static final long serialVersionUID = -524068070746456869L;

    public static final ManagementAuthorityType TYPE = new ManagementAuthorityType();

    private ManagementAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 202;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Manage";
    }
}
