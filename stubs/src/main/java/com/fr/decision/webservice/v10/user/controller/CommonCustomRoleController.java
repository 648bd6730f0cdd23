package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's custom role controller limited to the custom roles a user may manage.
 */
public class CommonCustomRoleController extends BaseCommonController implements CustomRoleController {
    public static final CommonCustomRoleController KEY = new CommonCustomRoleController();

    protected CommonCustomRoleController() {
    }

    @Override
    public List<CustomRole> findCustomRoles(String currentUserId, QueryCondition condition) throws Exception {
        List<CustomRole> roles = new ArrayList<CustomRole>();
        for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().find(condition)) {
            if (canManage(currentUserId, role.getId())) {
                roles.add(role);
            }
        }
        return roles;
    }
}
