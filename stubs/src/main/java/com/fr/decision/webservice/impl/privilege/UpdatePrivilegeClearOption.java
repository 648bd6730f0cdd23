package com.fr.decision.webservice.impl.privilege;

/**
 * Stand-in for the platform's choice of what an authority update also clears: the values on the
 * entity's child nodes, and those of the carrier's child departments.
 */
public class UpdatePrivilegeClearOption {
    public static final UpdatePrivilegeClearOption ALL = new UpdatePrivilegeClearOption(true, true);
    public static final UpdatePrivilegeClearOption NONE = new UpdatePrivilegeClearOption(false, false);

    private final boolean clearChildNodeAuth;
    private final boolean clearChildDepAuth;

    public UpdatePrivilegeClearOption(boolean clearChildNodeAuth, boolean clearChildDepAuth) {
        this.clearChildNodeAuth = clearChildNodeAuth;
        this.clearChildDepAuth = clearChildDepAuth;
    }

    public boolean isClearChildNodeAuth() {
        return clearChildNodeAuth;
    }

    public boolean isClearChildDepAuth() {
        return clearChildDepAuth;
    }
}
