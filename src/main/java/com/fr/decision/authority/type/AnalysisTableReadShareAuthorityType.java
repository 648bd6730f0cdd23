/*
 * A single authority type with value 213, labelled through its own locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 数据表使用共享权限
 */
public class AnalysisTableReadShareAuthorityType extends AuthorityType {

    /**
     * The private constructor below leaves TYPE as the only instance to pass around and compare.
     */
    public static final AnalysisTableReadShareAuthorityType TYPE = new AnalysisTableReadShareAuthorityType();

    private AnalysisTableReadShareAuthorityType() {
    }

    protected int getTypeValue() {
        return 213;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "BI-Authority_Analysis_Table_Read_Share";
    }
}
