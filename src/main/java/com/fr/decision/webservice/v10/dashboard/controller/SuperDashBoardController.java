/*
 * Share-permission checks for super users, reached through the single KEY instance. Each method
 * grants access by returning true or the given set unchanged, with no config or controller lookup.
 */
package com.fr.decision.webservice.v10.dashboard.controller;

import com.fr.decision.authority.base.constant.RoleType;

import java.util.Set;

public class SuperDashBoardController extends AbstractDashBoardController {

    public static final SuperDashBoardController KEY = new SuperDashBoardController();

    private SuperDashBoardController() {
    }

    @Override
    public boolean doesUserHaveShareUseAuthority(String userId) {
        return true;
    }

    @Override
    public boolean doesUserHavePublicLinkUseAuthority(String userId) {
        return true;
    }

    public boolean doesUserHaveShareRoleAuthority(String managerId, String userId) throws Exception {
        return true;
    }

    public Set<String> doesUserHaveShareRoleAuthority(String managerId, Set<String> userIds) throws Exception {
        // Hands back the caller's own set rather than a copy.
        return userIds;
    }

    @Override
    public Set<String> doesUserHaveShareRoleAuthority(String managerId, RoleType roleType, Set<String> roleIds) {
        return roleIds;
    }
}
