/*
 * Declares the authority operations for pack row filter nodes beyond the default external
 * controller: finding a user's related filter ids, and reading, saving and deleting authority
 * records. Each annotation marks the method as a query or a data-changing action.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.PackRowFilterAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Set;

public interface PackRowFilterAuthorityController extends DefaultExternalAuthorityController<PackRowFilterAuthority>{
    // 获取用户相关的约束节点
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Set<String> getUserRelatePackRowFilterIds(String userId) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    List<AuthorityRecord> findAuthorityRecord() throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void addOrUpdateAuthorityRecord(AuthorityRecord authorityRecord) throws Exception;

    /**
     * Records can be removed either by a single id or by an arbitrary query condition.
     */
    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeAuthorityRecord(String id) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void removeAuthorityRecord(QueryCondition queryCondition) throws Exception;
}
