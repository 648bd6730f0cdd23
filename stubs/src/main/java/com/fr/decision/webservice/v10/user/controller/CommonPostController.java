package com.fr.decision.webservice.v10.user.controller;

import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.utils.controller.PostController;

import java.util.List;

/**
 * Stand-in for the platform's post controller limited to the department roles a user may manage.
 */
public class CommonPostController extends BaseCommonController implements PostController {
    public static final CommonPostController KEY = new CommonPostController();

    protected CommonPostController() {
    }

    @Override
    public List<DepRole> findDepRoles(String currentUserId) throws Exception {
        return findManagedDepRoles(currentUserId);
    }
}
