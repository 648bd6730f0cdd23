package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's controller of grade authority: authority held over roles.
 */
public interface GradeAuthorityController extends DefaultExternalAuthorityController<GradeAuthority> {

    QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition condition, String managerId) throws Exception;

    QueryCondition createManagerCustomRoleQueryCondition(QueryCondition condition, String managerId) throws Exception;

    QueryCondition createManagerDepRoleQueryCondition(QueryCondition condition, String managerId) throws Exception;

    DataList<User> findUserWithNoRole(String managerId, QueryCondition condition) throws Exception;

    DataList<User> findInDepRole(String managerUserName, Set<String> depRoleIds, boolean includeChildren, QueryCondition condition) throws Exception;

    List<CustomRole> findManagerCustomRole(QueryCondition condition, String managerId) throws Exception;

    List<DepRole> findManagerDepRole(QueryCondition condition, String managerId) throws Exception;

    SubQuery createAllManagerChildrenSubQuery(String managerId, String roleId) throws Exception;
}
