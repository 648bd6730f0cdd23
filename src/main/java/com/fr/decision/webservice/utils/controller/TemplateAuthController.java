/*
 * Declares BI template authority: a yes-or-no test of one authority type on one report for a user,
 * and a listing for the current user that groups ReportIndex entries by creator.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;

import java.util.List;
import java.util.Map;

/**
 * BI template authority for one kind of user.
 */
public interface TemplateAuthController {

    boolean doesUserHaveAuthority(String userId, String reportId, AuthorityType type) throws Exception;

    /**
     * Creator display name to that creator's templates under template authority.
     */
    Map<String, List<ReportIndex>> getTemplateAuthTree(String currentUserId) throws Exception;
}
