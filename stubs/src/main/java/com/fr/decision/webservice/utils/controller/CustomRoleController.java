package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

/**
 * Stand-in for the platform's view of the custom roles that a user may manage.
 */
public interface CustomRoleController {

    List<CustomRole> findCustomRoles(String currentUserId, QueryCondition condition) throws Exception;
}
