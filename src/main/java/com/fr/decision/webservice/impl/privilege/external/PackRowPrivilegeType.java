/*
 * Provides the package row-filter authority type through the singleton KEY and records
 * row-permission changes in the operation log. The department, custom-role and user lookups fetch
 * PackRowFilterAuthorityController from AuthorityContext on each call and convert its list to an
 * array. findChildren always returns an empty array, so this type never offers child nodes.
 * recordRowAuthoritySetting builds a localized detail text from the package type's node name for
 * the table and submits it as an update message attributed to the role's carrier name.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.PackRowFilterAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;

public class PackRowPrivilegeType extends AbstractExternalPrivilegeType<PackRowFilterAuthority> {

    public static final PackRowPrivilegeType KEY = new PackRowPrivilegeType();

    private PackRowPrivilegeType() {

    }

    @Override
    public String externalType() {
        return "packFilter";
    }

    @Override
    public Class<PackRowFilterAuthority> externalClass() {
        return PackRowFilterAuthority.class;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return PackRowFilterAuthorityController.class;
    }

    @Override
    public PackRowFilterAuthority[] findChildren(String parentId, QueryCondition condition) throws Exception {
        // No controller is consulted here; the empty array is returned for every parent id and
        // condition.
        return new PackRowFilterAuthority[0];
    }

    @Override
    public PackRowFilterAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {
        String depId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        List<PackRowFilterAuthority> packageRowAuthorities;

        // This is the same split as in the other types: a null or empty postId selects
        // department-wide row-filter authorities, and otherwise the department-and-post pair is
        // used.
        if (StringUtils.isEmpty(postId)) {
            packageRowAuthorities = ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                    .findByDepartment(depId, condition);
        } else {
            packageRowAuthorities = ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                    .findByDepartmentAndPost(depId, postId, condition);
        }
        return packageRowAuthorities.toArray(new PackRowFilterAuthority[0]);
    }

    @Override
    public PackRowFilterAuthority[] findByCustomRole(String roleId, QueryCondition condition) throws Exception {
        List<PackRowFilterAuthority> packageRowAuthorities = ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                .findByCustomRole(roleId, condition);
        return packageRowAuthorities.toArray(new PackRowFilterAuthority[0]);
    }

    @Override
    public PackRowFilterAuthority[] findByUser(String userId, QueryCondition condition) throws Exception {
        List<PackRowFilterAuthority> packageRowAuthorities = ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                .findByUser(userId, condition);
        return packageRowAuthorities.toArray(new PackRowFilterAuthority[0]);
    }

    @Override
    public String externalPrivilegeLocaleKey() {
        return "";
    }

    /**
     * There is no detail node name for row filters. recordRowAuthoritySetting takes the table's
     * name from PackagePrivilegeType instead.
     */
    @Override
    public String getDetailNodeName(String entityId) {
        return null;
    }

    /**
     * tableId is handed to PackagePrivilegeType.KEY.getDetailNodeName, which parses it as a unique
     * typed id, so it must be in that form. roleType picks the processor that turns roleId into
     * the carrier name written to the log.
     */
    public void recordRowAuthoritySetting(String tableId, final RoleType roleType, final String roleId) {
        try {
            StringBuilder nodeName = new StringBuilder();
            // The label reads "<Privilege set>-<Row>" in the current locale and fills the second
            // slot of the detail template, after the table's path.
            nodeName.append(InterProviderFactory.getProvider().getLocText("Fine-Dec_Privilege_Set"));
            nodeName.append("-");
            nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Row"));
            String detail = InterProviderFactory.getProvider().getLocText("Dec-Authority_Set_Detail",
                    new String[] {PackagePrivilegeType.KEY.getDetailNodeName(tableId), new String(nodeName)});
            // The message names the privilege-manager module, the authority-set action, the
            // carrier and the update operation, with the detail text last.
            MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Privilege_Manager",
                    "Dec-Authority_Set", RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(roleType).getCarrierNameByCarrierId(roleId), "Dec-Log_Update", detail));
        } catch (Exception e) {
            // Any failure while building or submitting the record only produces a warning and is
            // swallowed, so logging never makes the caller's privilege change fail.
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }
    }
}
