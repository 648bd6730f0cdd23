/*
 * Works out which non-folder BI templates pass the template-auth check, grouped by creator id. It
 * builds a tree with one child per creator under a root, and one child per template id under each
 * creator. That tree goes to the template authority controller with the first admin user id, and
 * only returned ids that are known template ids are kept. Subclasses filter or relabel the
 * resulting creator-keyed map.
 */
package com.fr.decision.webservice.v10.dashboard.controller;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.controller.BITemplateAuthorityController;
import com.fr.decision.authority.type.BITempAuthAuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.utils.controller.TemplateAuthController;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractTemplateAuthController implements TemplateAuthController {

    Map<String, List<ReportIndex>> getAllTemplateAuthTree() throws Exception {

        AuthorityTreeNode root = new AuthorityTreeNode("decision-bi-template-root");
        List<ReportIndex> allDashboards = AdaptUtils.getBIProvider().getAllReportIndex();

        Map<String, AuthorityTreeNode> map = new HashMap<String, AuthorityTreeNode>();
        Map<String, ReportIndex> reportIndexMap = new HashMap<String, ReportIndex>();
        for (ReportIndex reportIndex : allDashboards) {
            // Folders are left out of both the tree and the lookup map, so their ids can never
            // appear in the result.
            if (reportIndex.isFolder()) {
                continue;
            }

            String creator = reportIndex.getCreateBy();
            String reportId = reportIndex.getId();
            reportIndexMap.put(reportId, reportIndex);
            // One node per creator, made on first sight, so all templates of a creator hang under
            // a single node.
            AuthorityTreeNode node = map.get(creator);
            if (node == null) {
                node = new AuthorityTreeNode(creator);
                root.addChild(node);
                map.put(creator, node);
            }
            node.addChild(new AuthorityTreeNode(reportId));
        }

        return getTemplateAuthTreeByAuthorityTreeNode(root, reportIndexMap);
    }

    private Map<String, List<ReportIndex>> getTemplateAuthTreeByAuthorityTreeNode(AuthorityTreeNode root, Map<String, ReportIndex> reportIndexMap) throws Exception {
        Map<String, List<ReportIndex>> result = new HashMap<String, List<ReportIndex>>();
        // Needs at least one admin id; an empty admin list makes get(0) throw.
        String superUserId = (String) UserService.getInstance().getAdminUserIdList().get(0);
        Set<String> ids = ((BITemplateAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(BITemplateAuthorityController.class))
                .calculateIdByAuthorityTreeNode(superUserId, BITempAuthAuthorityType.TYPE, root);
        for (String id : ids) {
            // Returned ids that are not template ids, such as creator or root node ids, are
            // skipped; the rest are appended to their creator's list in the set's iteration order.
            if (reportIndexMap.containsKey(id)) {
                ReportIndex reportIndex = reportIndexMap.get(id);
                List<ReportIndex> reportIndices = result.get(reportIndex.getCreateBy());
                if (reportIndices == null) {
                    reportIndices = new ArrayList<ReportIndex>();
                    reportIndices.add(reportIndex);
                    result.put(reportIndex.getCreateBy(), reportIndices);
                } else {
                    reportIndices.add(reportIndex);
                }
            }
        }
        return result;
    }
}
