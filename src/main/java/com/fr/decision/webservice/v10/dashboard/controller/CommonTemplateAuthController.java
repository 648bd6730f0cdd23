/*
 * Template-permission checks for non-super users, reached through the single KEY instance. An
 * authority check passes when template role auth is off globally or the template needs no
 * authentication, and otherwise asks the BI template authority controller. The auth tree is the
 * base class's creator-grouped map, cut down to creators the current user may see and keyed by
 * display name.
 */
package com.fr.decision.webservice.v10.dashboard.controller;

import com.solberix.utils.StringUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.BITemplateAuthorityController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.type.BITempExportAuthorityType;
import com.fr.decision.authority.type.ExportAuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.impl.template.TemplateAuthType;
import com.fr.decision.webservice.v10.dashboard.BiTemplateService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonTemplateAuthController extends AbstractTemplateAuthController {
    public static final CommonTemplateAuthController KEY = new CommonTemplateAuthController();

    private CommonTemplateAuthController() {
    }

    @Override
    public boolean doesUserHaveAuthority(String userId, String reportId, AuthorityType type) throws Exception {
        // Short-circuit order: the global switch first, then the per-template flag, and only then
        // the controller lookup.
        return !TemplateAuthType.needTemplateRoleAuth() || !BiTemplateService.getInstance().isTemplateNeedAuthenticate(reportId) ||
                ((BITemplateAuthorityController) AuthorityContext.getInstance().getAuthorityController(BITemplateAuthorityController.class)).doesUserHaveAuthority(userId, reportId, type);
    }

    public boolean doesUserHaveExportAuthority(String currentUserId, String entryId, String reportId) throws Exception {
        // Entry export counts as granted when no entry id is given, so for an empty entryId only
        // the template export check decides; otherwise both must pass, and the template check goes
        // through the same short-circuits as above.
        boolean entryExport = true;
        if (StringUtils.isNotEmpty(entryId)) {
            entryExport = AuthorityContext.getInstance().getAuthorityController().doesUserHaveAuthority(currentUserId, entryId, ExportAuthorityType.TYPE);
        }
        return entryExport && doesUserHaveAuthority(currentUserId, reportId, BITempExportAuthorityType.TYPE);
    }

    @Override
    public Map<String, List<ReportIndex>> getTemplateAuthTree(String currentUserId) throws Exception {
        Map<String, List<ReportIndex>> result = new HashMap<String, List<ReportIndex>>();
        Map<String, List<ReportIndex>> map = getAllTemplateAuthTree();
        if (map.isEmpty()) {
            return result;
        }
        // Keeps only creators that findUserWithNoRole returns for the current user; creators not
        // found are dropped.
        DataList<User> users = ((GradeAuthorityController) AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class))
                .findUserWithNoRole(currentUserId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", map.keySet())));
        if (!users.isEmpty()) {
            for (User user : users.getList()) {
                // Keys are display names, so two users with one display name overwrite each other
                // and the later one in the list wins.
                result.put(user.getDisplayName(), map.get(user.getId()));
            }
        }
        return result;
    }
}
