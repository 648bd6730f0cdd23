/*
 * Declares the analysis-table share queries: finding the tables shared with a user for given
 * authority types, and deleting every authority row of one analysis table.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AnalysisTableAuthority;
import com.fr.stable.db.annotation.DataOperatorAction;

import java.util.Set;

public interface AnalysisTableShareAuthorityController extends DefaultExternalAuthorityController<AnalysisTableAuthority> {

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.QUERY)
    Set<AnalysisTableAuthority> getSharedDatasetsByUser(String userId, Set<String> tableNames, AuthorityType ...authorityTypes) throws Exception;

    @DataOperatorAction(actionType = DataOperatorAction.ActionType.DML)
    void deleteAuthorityByAnalysisTable(String analysisTable) throws Exception;
}
