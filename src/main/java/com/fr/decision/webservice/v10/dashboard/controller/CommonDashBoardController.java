/*
 * Share-permission checks for non-super users, reached through the single KEY instance. When
 * DashboardAuthConfig turns share control off, the share-use and share-role checks grant
 * everything. Otherwise they ask the dashboard, share-role or role-processor controllers.
 * Public-link use is checked against the authority controller whatever that setting is.
 */
package com.fr.decision.webservice.v10.dashboard.controller;

import com.solberix.utils.CollectionUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.DashboardAuthorityController;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.type.PublicLinkUseAuthorityType;
import com.fr.decision.authority.type.ShareUseAuthorityType;
import com.fr.decision.solberix.config.DashboardAuthConfig;
import com.fr.decision.webservice.v10.auth.processor.BiPrivilegeRoleProcessorFactory;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashSet;
import java.util.Set;

public class CommonDashBoardController extends AbstractDashBoardController {

    /**
     * The private constructor below leaves this as the only instance.
     */
    public static final CommonDashBoardController KEY = new CommonDashBoardController();

    private CommonDashBoardController() {
    }

    @Override
    public boolean doesUserHaveShareUseAuthority(String managerId) throws Exception {
        if (!DashboardAuthConfig.getInstance().isShareControl()) {
            return true;
        }
        // The share-use type is checked against the fixed id "dashboard-share-id" rather than a
        // particular dashboard.
        return ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                .doesUserHaveAuthority(managerId, "dashboard-share-id", ShareUseAuthorityType.TYPE);
    }

    @Override
    public boolean doesUserHavePublicLinkUseAuthority(String managerId) throws Exception {
        // Not gated by isShareControl, unlike the share checks.
        return ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                .doesUserHaveAuthority(managerId, "dashboard-public-link-id", PublicLinkUseAuthorityType.TYPE);
    }

    public boolean doesUserHaveShareRoleAuthority(String managerId, String userId) throws Exception {
        if (!DashboardAuthConfig.getInstance().isShareControl()) {
            return true;
        }
        // Queries the users the manager reaches through findUserWithNoRole, restricted to this one
        // id; any match means the manager may share with that user.
        DataList<User> userDataList = ((ShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class))
                .findUserWithNoRole(managerId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", userId)));
        return !userDataList.isEmpty();
    }

    public Set<String> doesUserHaveShareRoleAuthority(String managerId, Set<String> userIds) throws Exception {
        if (!DashboardAuthConfig.getInstance().isShareControl()) {
            // Returns the caller's own set, not a copy, when share control is off.
            return userIds;
        }
        Set<String> result = new HashSet<String>();
        // One query with an id IN restriction; only ids that come back are kept, so for input {u1,
        // u2} where only u1 is found, the answer is {u1}.
        DataList<User> userDataList = ((ShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class))
                .findUserWithNoRole(managerId, QueryFactory.create().addRestriction(RestrictionFactory.in("id", userIds)));
        if (!userDataList.isEmpty()) {
            for (User user : userDataList.getList()) {
                result.add(user.getId());
            }
        }
        return result;
    }

    @Override
    public Set<String> doesUserHaveShareRoleAuthority(String managerId, RoleType roleType, Set<String> roleIds) throws Exception {
        // A null or empty role set, or share control off, returns roleIds as given; otherwise the
        // processor for the role type picks out the managed roles.
        if (DashboardAuthConfig.getInstance().isShareControl() && !CollectionUtils.isEmpty(roleIds)) {
            return BiPrivilegeRoleProcessorFactory.getProcessor(roleType).findManagedShareRoles(managerId, roleIds);
        }
        return roleIds;
    }
}
