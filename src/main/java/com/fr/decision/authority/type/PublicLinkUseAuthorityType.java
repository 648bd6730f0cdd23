/*
 * A single authority type numbered 210, with its own locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 报表包权限[公共链接使用]
 */
public class PublicLinkUseAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 6426506418823615853L;

    /**
     * The only instance. The private constructor stops callers from building another, so they
     * refer to PublicLinkUseAuthorityType.TYPE instead.
     */
    public static final PublicLinkUseAuthorityType TYPE = new PublicLinkUseAuthorityType();

    private PublicLinkUseAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 210;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Fine-Public_Link_Use";
    }
}
