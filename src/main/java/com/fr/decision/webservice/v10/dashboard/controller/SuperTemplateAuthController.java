/*
 * Template-permission checks for super users, reached through the single KEY instance. The
 * authority and export checks always return true. The auth tree keeps each creator group from the
 * base class whose creator id resolves to a user, relabelled by that user's display name.
 */
package com.fr.decision.webservice.v10.dashboard.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.User;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperTemplateAuthController extends AbstractTemplateAuthController {
    public static final SuperTemplateAuthController KEY = new SuperTemplateAuthController();

    private SuperTemplateAuthController() {
    }

    @Override
    public boolean doesUserHaveAuthority(String userId, String reportId, AuthorityType type) throws Exception {
        return true;
    }

    public boolean doesUserHaveExportAuthority(String currentUserId, String entryId, String reportId) throws Exception {
        return true;
    }

    @Override
    public Map<String, List<ReportIndex>> getTemplateAuthTree(String currentUserId) throws Exception {
        Map<String, List<ReportIndex>> result = new HashMap<String, List<ReportIndex>>();
        Map<String, List<ReportIndex>> map = getAllTemplateAuthTree();
        for (Map.Entry<String, List<ReportIndex>> entry : map.entrySet()) {
            // Creators that UserService cannot resolve are dropped, and groups whose users share a
            // display name overwrite one another.
            User user = UserService.getInstance().getUserByUserId(entry.getKey());
            if (user != null) {
                result.put(user.getDisplayName(), entry.getValue());
            }
        }
        return result;
    }
}
