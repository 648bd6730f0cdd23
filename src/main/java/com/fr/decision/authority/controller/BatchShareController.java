/*
 * Declares a single query-marked operation that takes role authority details and returns a map
 * holding one query condition per authority type.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.RoleAuthorityDetail;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Map;

public interface BatchShareController {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Map<AuthorityType,QueryCondition> createUserConditionByPrivilegeOperators(List<RoleAuthorityDetail> roleAuthorityDetails) throws Exception;
}
