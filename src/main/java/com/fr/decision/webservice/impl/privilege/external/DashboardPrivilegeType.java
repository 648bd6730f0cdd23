/*
 * Exposes dashboard authorities to the external privilege framework through a single shared
 * instance, KEY. Each lookup method fetches the DashboardAuthorityController from AuthorityContext
 * on every call, passes the caller's QueryCondition through unchanged and copies the returned list
 * into an array. getRoleRestriction builds a roleId filter with the help of the share-role
 * controller. The locale-key and node-name methods supply the labels used when dashboard privilege
 * changes are shown or logged.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.DashboardAuthorityController;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.DashboardAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class DashboardPrivilegeType extends AbstractExternalPrivilegeType<DashboardAuthority> {

    /**
     * Sole instance; the constructor is private, so callers use this key instead of creating new
     * types.
     */
    public static final DashboardPrivilegeType KEY = new DashboardPrivilegeType();

    private DashboardPrivilegeType() {

    }

    @Override
    public String externalType() {
        return "dashboard";
    }

    @Override
    public Class<DashboardAuthority> externalClass() {
        return DashboardAuthority.class;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return DashboardAuthorityController.class;
    }

    @Override
    public DashboardAuthority[] findChildren(String parentId, QueryCondition condition) throws Exception {
        List<DashboardAuthority> list = ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                .findChildren(parentId, condition);
        // A null list from the controller becomes an empty array, so callers of findChildren can
        // iterate the result without a null check.
        return list != null ? list.toArray(new DashboardAuthority[0]) : new DashboardAuthority[0];
    }

    @Override
    public DashboardAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {
        String depId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        List<DashboardAuthority> dashboardAuthorities;

        // A DepRole without a post stands for the whole department: a null or empty postId queries
        // by department alone, while a post id such as "p1" narrows the query to that
        // department-and-post pair.
        if (StringUtils.isEmpty(postId)) {
            dashboardAuthorities = ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                    .findByDepartment(depId, condition);
        } else {
            dashboardAuthorities = ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                    .findByDepartmentAndPost(depId, postId, condition);
        }
        return dashboardAuthorities.toArray(new DashboardAuthority[0]);
    }

    @Override
    public DashboardAuthority[] findByCustomRole(String roleId, QueryCondition condition) throws Exception {
        List<DashboardAuthority> dashboardAuthorities = ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                .findByCustomRole(roleId, condition);
        return dashboardAuthorities.toArray(new DashboardAuthority[0]);
    }

    @Override
    public DashboardAuthority[] findByUser(String userId, QueryCondition condition) throws Exception {
        List<DashboardAuthority> dashboardAuthorities = ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class))
                .findByUser(userId, condition);
        return dashboardAuthorities.toArray(new DashboardAuthority[0]);
    }

    public Restriction getRoleRestriction(String managerUserId, String roleId) throws Exception {
        // The share-role controller decides, from the manager and the role, whether a subquery is
        // needed at all.
        SubQuery subQuery = ((ShareRoleAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(ShareRoleAuthorityController.class)).createAllManagerChildrenSubQuery(managerUserId, roleId);
        // With no subquery the filter matches the given roleId exactly; otherwise it matches every
        // roleId the subquery yields for that manager and role.
        return subQuery == null ? RestrictionFactory.eq("roleId", roleId) : RestrictionFactory.inQuery("roleId", subQuery);
    }

    /**
     * Returns a locale key rather than translated text, unlike getDetailNodeName, which translates
     * through InterProviderFactory itself.
     */
    @Override
    public String externalPrivilegeLocaleKey() {
        return "BI-Platform_Dashboard_Manage";
    }

    @Override
    public String externalPrivilegeDetailLocaleKey() {
        return "Dec-Log_Share_And_Link";
    }

    @Override
    public String getDetailNodeName(String entityId) {
        StringBuilder nodeName = new StringBuilder();
        nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Dashboard"));
        nodeName.append("/");
        // Only two entity ids get a name: "dashboard-share-id" gives "<Dashboard>/<Share>" and
        // "dashboard-public-link-id" gives "<Dashboard>/<Public link>", each part localized. Any
        // other id returns null, not the "<Dashboard>/" prefix already built.
        if (StringUtils.equals(entityId, "dashboard-share-id")) {
            nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Share"));
        } else if (StringUtils.equals(entityId, "dashboard-public-link-id")){
            nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Public_Link"));
        } else {
            return null;
        }
        return new String(nodeName);
    }

    @Override
    public String generatePrivilegeType(AuthorityType authorityType) throws Exception {
        // The authority type is ignored, so every dashboard authority is reported with the same
        // localized basic-use label.
        return InterProviderFactory.getProvider().getLocText("Dec-Basic_Use");
    }
}
