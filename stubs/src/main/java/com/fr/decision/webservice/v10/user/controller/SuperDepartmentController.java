package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's department controller without limits: every department role.
 */
public class SuperDepartmentController implements DepartmentController {
    public static final SuperDepartmentController KEY = new SuperDepartmentController();

    protected SuperDepartmentController() {
    }

    @Override
    public List<DepRole> findDepRoles(String currentUserId) throws Exception {
        return findAllDepRoles();
    }

    static List<DepRole> findAllDepRoles() throws Exception {
        List<String> ids = new ArrayList<String>();
        for (DepRoleEntity entity : new DAOSession().find(QueryFactory.create(), DepRoleEntity.class)) {
            ids.add(entity.getId());
        }
        return AuthorityContext.getInstance().getDepartmentController().findDepRoleIn("id", ids, QueryFactory.create());
    }
}
