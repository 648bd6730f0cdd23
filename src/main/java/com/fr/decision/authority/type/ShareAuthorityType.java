/*
 * A single authority type numbered 204, labelled by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 数据权限[共享]
 */
public class ShareAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 2408476240703022299L;

    /**
     * Built once at class initialization; the private constructor keeps it the only instance.
     */
    public static final ShareAuthorityType TYPE = new ShareAuthorityType();

    private ShareAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 204;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Fine-Basic_Share";
    }
}
