package com.fr.decision.authority.base.constant.type.authority;

/**
 * Stand-in for the platform's authority to grant authority to others (grade management).
 */
public class AuthorizeAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 1L;

    public static final AuthorizeAuthorityType TYPE = new AuthorizeAuthorityType();

    static {
        registerAuthorityType(TYPE);
    }

    private AuthorizeAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Authorize";
    }
}
