/*
 * A single authority type numbered 207.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 报表权限[临时授权：导出]
 */
public class BITempExportAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -4189437977439555757L;

    public static final BITempExportAuthorityType TYPE = new BITempExportAuthorityType();

    private BITempExportAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 207;
    }

    @Override
    public String authorityTypeLocaleKey() {
        // ExportAuthorityType uses the same key, so both types show one label while their values,
        // 207 and 203, keep them apart.
        return "BI-Basic_Export";
    }
}
