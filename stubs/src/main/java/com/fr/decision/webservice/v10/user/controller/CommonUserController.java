package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the platform's user controller limited to the users a user may manage: those granted
 * directly, and the members of the department roles and custom roles granted.
 */
public class CommonUserController extends BaseCommonController implements com.fr.decision.webservice.utils.controller.UserController {
    public static final CommonUserController KEY = new CommonUserController();

    protected CommonUserController() {
    }

    @Override
    public DataList<User> findPageUsers(String currentUserId, UserPageQueryBasicParam param, QueryCondition condition) throws Exception {
        UserController users = AuthorityContext.getInstance().getUserController();
        Set<String> ids = new HashSet<String>();
        for (User user : users.find(QueryFactory.create())) {
            if (canManage(currentUserId, user.getId())) {
                ids.add(user.getId());
            }
        }
        Set<String> depRoleIds = new HashSet<String>();
        for (DepRole role : findManagedDepRoles(currentUserId)) {
            depRoleIds.add(role.getId());
        }
        add(ids, users.findInDepRole(depRoleIds, false, QueryFactory.create()));
        for (CustomRole role : AuthorityContext.getInstance().getCustomRoleController().find(QueryFactory.create())) {
            if (canManage(currentUserId, role.getId())) {
                add(ids, users.findByCustomRole(role.getId(), QueryFactory.create()));
            }
        }
        return SuperUserController.page(param, condition.addRestriction(RestrictionFactory.in("id", ids)));
    }

    private static void add(Set<String> ids, DataList<User> users) {
        for (User user : users.getList()) {
            ids.add(user.getId());
        }
    }
}
