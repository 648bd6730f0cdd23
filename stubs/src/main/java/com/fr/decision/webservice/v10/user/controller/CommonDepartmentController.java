package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.utils.controller.DepartmentController;

import java.util.List;

/**
 * Stand-in for the platform's department controller limited to the department roles a user may manage.
 */
public class CommonDepartmentController extends BaseCommonController implements DepartmentController {
    public static final CommonDepartmentController KEY = new CommonDepartmentController();

    protected CommonDepartmentController() {
    }

    @Override
    public List<DepRole> findDepRoles(String currentUserId) throws Exception {
        return findManagedDepRoles(currentUserId);
    }
}
