/*
 * Creator checks with no limits. Share use is always granted, and the role check returns the given
 * role ids unchanged, so every recipient role passes for creators routed here.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.Set;

public class SuperAnalysisTableController extends AbstractAnalysisTableController {
    /**
     * Shared instance; the constructor is private.
     */
    public static final SuperAnalysisTableController KEY = new SuperAnalysisTableController();

    private SuperAnalysisTableController() {
    }

    @Override
    public boolean doesUserHaveShareUseAuthority(String managerId) throws Exception {
        return true;
    }

    @Override
    public Set<String> doesUserHaveShareRoleAuthority(String managerId, RoleType roleType, Set<String> roleIds) throws Exception {
        return roleIds;
    }
}
