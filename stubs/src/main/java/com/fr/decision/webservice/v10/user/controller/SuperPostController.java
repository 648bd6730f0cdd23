package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.utils.controller.PostController;

import java.util.List;

/**
 * Stand-in for the platform's post controller without limits: every department role.
 */
public class SuperPostController implements PostController {
    public static final SuperPostController KEY = new SuperPostController();

    protected SuperPostController() {
    }

    @Override
    public List<DepRole> findDepRoles(String currentUserId) throws Exception {
        return SuperDepartmentController.findAllDepRoles();
    }
}
