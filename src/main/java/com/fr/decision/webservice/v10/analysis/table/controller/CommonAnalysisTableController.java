/*
 * Creator checks for ordinary managers. When share control is off in AnalysisTableAuthConfig, both
 * checks let everything through. When it is on, share use is checked against a fixed resource id
 * with the share-use authority type. Role sharing narrows the given role ids to those the
 * manager's role lookups return, querying in chunks.
 */
package com.fr.decision.webservice.v10.analysis.table.controller;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.AnalysisTableShareRoleAuthorityController;
import com.fr.decision.authority.type.AnalysisTableShareUseAuthorityType;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.config.AnalysisTableAuthConfig;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CommonAnalysisTableController extends AbstractAnalysisTableController {

    /**
     * Shared instance; the constructor is private.
     */
    public static final CommonAnalysisTableController KEY = new CommonAnalysisTableController();

    private CommonAnalysisTableController() {
    }

    @Override
    public boolean doesUserHaveShareUseAuthority(String managerId) throws Exception {
        if (!AnalysisTableAuthConfig.getInstance().isShareControl()) {
            return true;
        }
        // Checked against the fixed resource id "analysis-table-share-id" with the share-use type,
        // through the inherited share authority controller.
        return getAuthorityController().doesUserHaveAuthority(managerId, "analysis-table-share-id", AnalysisTableShareUseAuthorityType.TYPE);
    }

    @Override
    public Set<String> doesUserHaveShareRoleAuthority(String managerId, RoleType roleType, Set<String> roleIds) throws Exception {
        // With share control off, or with no role ids, the input set itself is returned,
        // unfiltered.
        if (!AnalysisTableAuthConfig.getInstance().isShareControl() || CollectionUtils.isEmpty(roleIds)) {
            return roleIds;
        }

        Set<String> managedRoles = new HashSet<>();

        // splitSet is given a chunk size of 500, so each IN restriction on "id" carries a bounded
        // list of ids.
        for (Set<String> roleSet : CollectionUtil.splitSet(roleIds, 500)) {
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in
                    ("id", roleSet));
            List<? extends BaseDataRecord> records;
            // Custom roles and departments use manager-role lookups, and users use the
            // users-with-no-role lookup. Any other role type gets an empty list, so none of its
            // ids are kept.
            switch (roleType) {
                case CUSTOM:
                    records = getShareRoleController().findManagerCustomRole(condition, managerId);
                    break;
                case DEP:
                    records = getShareRoleController().findManagerDepRole(condition, managerId);
                    break;
                case USER:
                    records = getShareRoleController().findUserWithNoRole(managerId, condition).getList();
                    break;
                default:
                    records = new ArrayList<>();
                    break;
            }

            // Ids of the returned records are gathered across all chunks into one set, which the
            // abstract controller turns into cache keys.
            managedRoles.addAll(records.stream().map(BaseDataRecord::getId).collect(Collectors.toList()));
        }

        return managedRoles;
    }

    /**
     * The share-role authority controller, distinct from the share authority controller returned
     * by the inherited getAuthorityController.
     */
    private AnalysisTableShareRoleAuthorityController getShareRoleController() throws Exception {
        return AuthorityContext.getInstance().getAuthorityController(AnalysisTableShareRoleAuthorityController.class);
    }
}
