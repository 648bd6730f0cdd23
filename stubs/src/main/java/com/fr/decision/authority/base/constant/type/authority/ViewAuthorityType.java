package com.fr.decision.authority.base.constant.type.authority;

/**
 * Stand-in for the platform's authority to view an entry or visit a management module.
 */
public class ViewAuthorityType extends AuthorityType {
    private static final long serialVersionUID = 1L;

    public static final ViewAuthorityType TYPE = new ViewAuthorityType();

    static {
        registerAuthorityType(TYPE);
    }

    private ViewAuthorityType() {
    }

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_View";
    }
}
