package com.fr.decision.webservice.v10.template;

/**
 * Stand-in for the platform's verdict on a template request: opened directly (no check), or only
 * after the roles' template authority is checked.
 */
public class TempAuthValidatorStatus {
    private final boolean directAccessTemp;
    private final boolean needRoleAuthorityCheck;

    public TempAuthValidatorStatus(boolean directAccessTemp, boolean needRoleAuthorityCheck) {
        this.directAccessTemp = directAccessTemp;
        this.needRoleAuthorityCheck = needRoleAuthorityCheck;
    }

    public boolean isDirectAccessTemp() {
        return directAccessTemp;
    }

    public boolean isNeedRoleAuthorityCheck() {
        return needRoleAuthorityCheck;
    }
}
