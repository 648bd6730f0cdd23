package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.personnel.DepRole;

import java.util.List;

/**
 * Stand-in for the platform's view of the departments and posts that a user may manage.
 */
public interface DepartmentController {

    /**
     * The department roles (departments, and posts in them) that the user may manage.
     */
    List<DepRole> findDepRoles(String currentUserId) throws Exception;
}
