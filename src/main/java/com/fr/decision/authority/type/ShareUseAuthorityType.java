/*
 * A single authority type numbered 209, labelled by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 共享使用权限
 */
public class ShareUseAuthorityType extends AuthorityType {
    private static final long serialVersionUID = -6339047471613927570L;

    public static final ShareUseAuthorityType TYPE = new ShareUseAuthorityType();

    private ShareUseAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        // Differs from AnalysisTableShareUseAuthorityType, numbered 211, so the two are never
        // equal by value.
        return 209;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Fine-Share_Use";
    }
}
