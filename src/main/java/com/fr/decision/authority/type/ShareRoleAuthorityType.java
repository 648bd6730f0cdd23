/*
 * A single authority type numbered 208, labelled by a locale key.
 */
package com.fr.decision.authority.type;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

/**
 * 共享角色权限
 */
public class ShareRoleAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 2625609330485593349L;

    public static final ShareRoleAuthorityType TYPE = new ShareRoleAuthorityType();

    private ShareRoleAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        // Differs from AnalysisTableShareRoleAuthorityType, which uses 212, so the two are
        // separate types despite similar names.
        return 208;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Fine-Share_Role";
    }
}
