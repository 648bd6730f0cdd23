/*
 * Manages package authorities, whose entities are addressed by unique typed ids, and keeps the
 * row-filter authorities of the same tables in step with them. Lookups delegate to
 * PackageAuthorityController on each call. Each update first writes the package authority and
 * then, when a PackageRowFilter exists for the same raw table id and role, writes the identical
 * value and type to that filter's authority. The clear methods remove a role's package and
 * row-filter authorities and then delete its PackageRowFilter records, matched by roleId and
 * roleType. getDetailNodeName builds the localized path used in log details, which
 * recordFieldAuthoritySetting relies on.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.pack.type.BusinessFieldType;
import com.fr.decision.authority.data.pack.type.BusinessTableType;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.List;

public class PackagePrivilegeType extends AbstractExternalPrivilegeType<PackageAuthority> {

    public static final String TYPE = "package";

    public static final PackagePrivilegeType KEY = new PackagePrivilegeType();

    private PackagePrivilegeType() {

    }

    @Override
    public String externalType() {
        return TYPE;
    }

    @Override
    public Class<PackageAuthority> externalClass() {
        return PackageAuthority.class;
    }

    @Override
    protected Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass() {
        return PackageAuthorityController.class;
    }

    @Override
    public PackageAuthority[] findChildren(String parentId, QueryCondition condition) throws Exception {
        List<PackageAuthority> list = ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .findChildren(parentId, condition);
        // A null list from the controller becomes an empty array instead of a null result.
        return list != null ? list.toArray(new PackageAuthority[0]) : new PackageAuthority[0];
    }

    @Override
    public PackageAuthority[] findByDepartmentPost(DepRole depRole, QueryCondition condition) throws Exception {
        String depId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        List<PackageAuthority> packageAuthorities;

        // A null or empty postId means the whole department; otherwise the department-and-post
        // pair is queried.
        if (StringUtils.isEmpty(postId)) {
            packageAuthorities = ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                    .findByDepartment(depId, condition);
        } else {
            packageAuthorities = ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                    .findByDepartmentAndPost(depId, postId, condition);
        }
        return packageAuthorities.toArray(new PackageAuthority[0]);
    }

    @Override
    public PackageAuthority[] findByCustomRole(String roleId, QueryCondition condition) throws Exception {
        List<PackageAuthority> packageAuthorities = ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .findByCustomRole(roleId, condition);
        return packageAuthorities.toArray(new PackageAuthority[0]);
    }

    @Override
    public PackageAuthority[] findByUser(String userId, QueryCondition condition) throws Exception {
        List<PackageAuthority> packageAuthorities = ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .findByUser(userId, condition);
        return packageAuthorities.toArray(new PackageAuthority[0]);
    }

    /**
     * The department and post ids are passed through unchanged, even when postId is empty, and
     * both clear options, child nodes and child departments, reach the controller.
     */
    @Override
    public void updateByDepartmentPost(DepRole depRole, String id, AuthorityDetail authorityDetail, UpdatePrivilegeClearOption option) throws Exception {
        String depId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .setDepAuthorityValue(depId, postId, authorityDetail.getAuthorityValue(), id, authorityDetail.getAuthorityType(),
                        option.isClearChildNodeAuth(), option.isClearChildDepAuth());

        // 更新相同资源下的行权限
        String actualId = depId;
        // A row filter stores its role as one id: the department id alone, or for a post the
        // combined id from createUniquePostId. A post-level change therefore reaches only filters
        // saved for that exact pair.
        if (StringUtils.isNotEmpty(postId)) {
            actualId = WebServiceUtils.createUniquePostId(depId, postId);
        }
        // Filters are keyed by the raw table id, so PackageType.getRawIdFromUniqueTypeId strips
        // the type part of the unique id first. If no filter matches, the lookup yields null and
        // only the package authority changes.
        PackageRowFilter rowFilter = BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(PackageType.getRawIdFromUniqueTypeId(id), actualId);

        // The row-filter authority is addressed by the filter's own id, not the table id, and
        // receives the same value, type and clear options as the package authority.
        if (rowFilter != null) { // 行权限只更新存在的
            ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                    .setDepAuthorityValue(depId, postId, authorityDetail.getAuthorityValue(), rowFilter.getId(), authorityDetail.getAuthorityType(),
                            option.isClearChildNodeAuth(), option.isClearChildDepAuth()
                    );
        }
    }

    /**
     * In the custom-role variant the role id serves directly both for the authority and as the
     * filter's roleId, and only the child-node clear option applies.
     */
    @Override
    public void updateByCustomRole(String roleId, String id, AuthorityDetail authorityDetail, UpdatePrivilegeClearOption option) throws Exception {
        ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .setCustomAuthorityValue(roleId, authorityDetail.getAuthorityValue(), id, authorityDetail.getAuthorityType(),
                        option.isClearChildNodeAuth());

        PackageRowFilter rowFilter = BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(PackageType.getRawIdFromUniqueTypeId(id), roleId);

        if (rowFilter != null) { // 行权限只更新存在的
            ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                    .setCustomAuthorityValue(roleId, authorityDetail.getAuthorityValue(), rowFilter.getId(), authorityDetail.getAuthorityType(),
                            option.isClearChildNodeAuth()
                    );
        }
    }

    /**
     * In the user variant the user id serves as the filter's roleId, so a filter saved for that
     * user receives the same authority as the package.
     */
    @Override
    public void updateByUser(String userId, String id, AuthorityDetail authorityDetail, UpdatePrivilegeClearOption option) throws Exception {
        ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .setUserAuthorityValue(userId, authorityDetail.getAuthorityValue(), id, authorityDetail.getAuthorityType(),
                        option.isClearChildNodeAuth());

        PackageRowFilter rowFilter = BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(PackageType.getRawIdFromUniqueTypeId(id), userId);

        if (rowFilter != null) { // 行权限只更新存在的
            ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                    .setUserAuthorityValue(userId, authorityDetail.getAuthorityValue(), rowFilter.getId(), authorityDetail.getAuthorityType(),
                            option.isClearChildNodeAuth()
                    );
        }
    }

    /**
     * Clears both authority sets for the department or post and then deletes the filter records
     * themselves.
     */
    public void clearByDepartmentPost(String depId, String postId) throws Exception {
        ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .clearDepExternalAuthority(depId, postId);
        ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                .clearDepExternalAuthority(depId, postId);

        // The role id is composed exactly as in updateByDepartmentPost, so the records deleted are
        // the ones that update would have found. An empty postId targets department-wide filters.
        String roleId = StringUtils.isEmpty(postId) ? depId : WebServiceUtils.createUniquePostId(depId, postId);
        // The roleType restriction limits deletion to department filters, so a custom role or user
        // whose id happens to be the same string keeps its filters.
        BiSystemContext.getInstance().getPackRowFilterController().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", roleId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
        );
    }

    /**
     * Performs the same three steps for a custom role, deleting only filter records marked
     * RoleType.CUSTOM.
     */
    public void clearByCustomRole(String roleId) throws Exception {
        ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .clearCustomExternalAuthority(roleId);
        ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                .clearCustomExternalAuthority(roleId);

        BiSystemContext.getInstance().getPackRowFilterController().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", roleId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
        );
    }

    /**
     * Performs the same three steps for a user, matching the user id against the filter's roleId
     * field together with RoleType.USER.
     */
    public void clearByUser(String userId) throws Exception {
        ((PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class))
                .clearUserExternalAuthority(userId);
        ((PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class))
                .clearUserExternalAuthority(userId);

        BiSystemContext.getInstance().getPackRowFilterController().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
        );
    }

    /**
     * The same key, translated, heads every path built by getDetailNodeName.
     */
    @Override
    public String externalPrivilegeLocaleKey() {
        return "Dec-Authority_Package";
    }

    @Override
    public String getDetailNodeName(String entityId) {
        // The type part of the entity id selects the PackageType, whose display path for the raw
        // id is joined with "/" and prefixed with the localized package label. The result is
        // "<Package>/" followed by that path.
        String nodePath;
        try {
            // 获取路径
            PackageType type = PackageType.getPackageTypeFromUniqueTypeId(entityId);
            nodePath = type.getDisplayFullPath(PackageType.getRawIdFromUniqueTypeId(entityId), "/");
            StringBuilder nodeName = new StringBuilder();
            nodeName.append(InterProviderFactory.getProvider().getLocText("Dec-Authority_Package"));
            nodeName.append("/");
            nodeName.append(nodePath);
            return new String(nodeName);
        } catch (Exception e) {
            // Any failure, such as an id that cannot be parsed, produces a warning and returns an
            // empty string rather than null.
            FineLoggerFactory.getLogger().warn(e.getMessage());
            return "";
        }
    }

    /**
     * Walks from a field up to its table and from the table up to its package, then logs the
     * change under the package's node name with a "<Privilege set>-<Field>" label. roleType
     * selects the processor that resolves roleId to the logged carrier name.
     */
    public void  recordFieldAuthoritySetting(String columnId, String roleType, String roleId) {
        try {
            PackageAuthority tableAuth = BusinessFieldType.KEY.findParent(PackageType.getRawIdFromUniqueTypeId(columnId));
            // A field whose parent table authority cannot be found is not logged at all.
            if (tableAuth != null) {
                String tableUniqueId = tableAuth.getBusinessTableId();
                // The business table id is raw; stripping it changes nothing.
                String tableId = BusinessTableType.getRawIdFromUniqueTypeId(tableUniqueId);
                // The package is located from the table's raw id, and the package's own id is what
                // getDetailNodeName receives below.
                PackageAuthority packageAuth = BusinessTableType.KEY.findParent(tableId);
                StringBuilder nodeName = new StringBuilder();
                nodeName.append(InterProviderFactory.getProvider().getLocText("Fine-Dec_Privilege_Set"));
                nodeName.append("-");
                nodeName.append(InterProviderFactory.getProvider().getLocText("BI-Authority_Field"));
                String detail = InterProviderFactory.getProvider().getLocText("Dec-Authority_Set_Detail",
                        new String[] {PackagePrivilegeType.KEY.getDetailNodeName(packageAuth.getId()), new String(nodeName)});
                MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-Privilege_Manager",
                        "Dec-Authority_Set", RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(roleType).getCarrierNameByCarrierId(roleId), "Dec-Log_Update", detail));
            }
        } catch (Exception e) {
            // As in the row-filter variant, every exception is reduced to a warning, so a failed
            // log entry never interrupts the setting itself.
            FineLoggerFactory.getLogger().warn(e.getMessage());
        }
    }
}
