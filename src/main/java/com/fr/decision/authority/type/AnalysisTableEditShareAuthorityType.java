/*
 * A single authority type with value 214, whose label is looked up by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 数据表编辑共享权限
 */
public class AnalysisTableEditShareAuthorityType extends AuthorityType {

    public static final AnalysisTableEditShareAuthorityType TYPE = new AnalysisTableEditShareAuthorityType();

    private AnalysisTableEditShareAuthorityType() {
    }

    protected int getTypeValue() {
        // Type values in this package run from 201 to 214, each used once, so reusing one would
        // give two types the same number.
        return 214;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "BI-Authority_Analysis_Table_Edit_Share";
    }
}
