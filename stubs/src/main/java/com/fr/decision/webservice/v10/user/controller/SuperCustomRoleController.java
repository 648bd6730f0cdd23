package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Stand-in for the platform's custom role controller without limits: every custom role.
 */
public class SuperCustomRoleController implements CustomRoleController {
    public static final SuperCustomRoleController KEY = new SuperCustomRoleController();

    protected SuperCustomRoleController() {
    }

    @Override
    public List<CustomRole> findCustomRoles(String currentUserId, QueryCondition condition) throws Exception {
        return AuthorityContext.getInstance().getCustomRoleController().find(condition);
    }
}
