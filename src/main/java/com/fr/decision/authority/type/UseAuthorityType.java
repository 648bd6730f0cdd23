/*
 * A single authority type numbered 201, the lowest value among the types in this package.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 报表包权限[使用]
 */
public class UseAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -5147629354549178233L;

    /**
     * The only shared instance; the private constructor prevents any others.
     */
    public static final UseAuthorityType TYPE = new UseAuthorityType();

    private UseAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 201;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Use";
    }
}
