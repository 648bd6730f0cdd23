/*
 * A single authority type numbered 203, labelled by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 仪表盘权限[导出]
 */
public class ExportAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -2068408981570020026L;

    public static final ExportAuthorityType TYPE = new ExportAuthorityType();
    private ExportAuthorityType() {
    }
    @Override
    protected int getTypeValue() {
        return 203;
    }

    @Override
    public String authorityTypeLocaleKey() {
        // BITempExportAuthorityType returns this key too, so the two types differ only by value:
        // 203 here against 207.
        return "BI-Basic_Export";
    }
}
