/*
 * A single authority type numbered 206, with a locale key for its label.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 报表权限[临时授权：查看]
 */
public class BITempViewAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -1664287223247332369L;

    /**
     * Created once when the class loads; the private constructor blocks any other instance.
     */
    public static final BITempViewAuthorityType TYPE = new BITempViewAuthorityType();

    private BITempViewAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 206;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_View";
    }
}
