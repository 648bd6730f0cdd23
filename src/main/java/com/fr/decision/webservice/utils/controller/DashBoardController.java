/*
 * Declares the checks behind sharing dashboards: whether a manager may share at all, whether he
 * may use public links, and which of a candidate set of role ids he may share to. It also returns
 * the dashboards that reach a user, as a map keyed by ReportIndex. Every method declares throws
 * Exception.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.solberix.data.report.ReportIndex;

import java.util.Map;
import java.util.Set;

/**
 * Dashboard sharing checks for one kind of user.
 */
public interface DashBoardController {

    boolean doesUserHaveShareUseAuthority(String managerId) throws Exception;

    boolean doesUserHavePublicLinkUseAuthority(String managerId) throws Exception;

    /**
     * The subset of the given role ids of this type that the manager may share to.
     */
    Set<String> doesUserHaveShareRoleAuthority(String managerId, RoleType roleType, Set<String> roleIds) throws Exception;

    /**
     * Dashboards shared to the user, each with the roles through which it was accepted.
     */
    Map<ReportIndex, AcceptedAuthoritySource> getSharedDashboardsWithAuthoritySource(String userId) throws Exception;
}
