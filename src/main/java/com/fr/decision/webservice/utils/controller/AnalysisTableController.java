/*
 * Declares the checks behind sharing analysis tables. There is a yes-or-no gate on a manager's
 * right to share and a filter that narrows a set of candidate role ids. There is a lookup of the
 * tables shared to a user, keyed by authority id, and two tests of whether one table is shared.
 * Every method declares throws Exception, so callers must handle or pass on any failure.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Analysis-table sharing checks for one kind of user.
 */
public interface AnalysisTableController {

    boolean doesUserHaveShareUseAuthority(String managerId) throws Exception;

    /**
     * The subset of the given role ids of this type that the manager may share to.
     */
    Set<String> doesUserHaveShareRoleAuthority(String managerId, RoleType roleType, Set<String> roleIds) throws Exception;

    /**
     * Authority id to the accepted types of the tables shared to the user.
     */
    Map<String, List<AuthorityType>> getSharedAnalysisTables(String userId, AuthorityType... authorityTypes) throws Exception;

    boolean isAnalysisTableShared(String analysisTable) throws Exception;

    /**
     * Overload that also takes a user and an authority type, so the answer can depend on both.
     */
    boolean isAnalysisTableShared(String analysisTable, String userId, AuthorityType authorityType) throws Exception;
}
