/*
 * Provides the single authority type instance numbered 211 and its locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 数据表分享使用权限
 */
public class AnalysisTableShareUseAuthorityType extends AuthorityType {

    public static final AnalysisTableShareUseAuthorityType TYPE = new AnalysisTableShareUseAuthorityType();

    private AnalysisTableShareUseAuthorityType() {
    }

    protected int getTypeValue() {
        // 211 sits directly below the three other analysis-table share types, which use 212 to
        // 214.
        return 211;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "BI-Authority_Analysis_Table_Share_Use";
    }
}
