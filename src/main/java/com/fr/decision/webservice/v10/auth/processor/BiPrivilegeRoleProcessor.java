/*
 * Supplies shared logic for processors that apply package privileges to one kind of carrier, such
 * as a role or a user. Subclasses provide the carrier-specific writes, status lookups, names and
 * share-role queries. This class fetches the package, row-filter and share-role controllers from
 * AuthorityContext, expands a package node into the row filters beneath it, decides whether a
 * changed detail should be logged, and clears child-node authority before new values are written.
 * It holds no state of its own, and each controller is fetched again on every call.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.controller.ShareRoleAuthorityController;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.pack.type.PackageType;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.solberix.BiSystemContext;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.impl.privilege.external.PackagePrivilegeType;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class BiPrivilegeRoleProcessor {

    public abstract String processorType();

    public abstract RoleType roleType();

    public abstract void updatePackageAuthority(String userId, String carrierId, String nodeId, AuthorityDetail[] authorityDetails,
                                                UpdatePrivilegeClearOption clearOption) throws Exception;

    public abstract Map<String, Boolean> getTableStatusByCarrier(String carrierId, List<String> authorityNodeIds) throws Exception;

    public abstract Map<String, Boolean> getTableStatusByEntity(String nodeId, List<String> carrierIds) throws Exception;

    public abstract String getCarrierNameByCarrierId(String carrierId) throws Exception;

    /**
     * 管理员指定的角色
     */
    public abstract <T extends BaseDataRecord> List<T> findManagedShareRoles(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * 在该载体下存在权限设置的节点
     *
     * @param carrierId 权限载体（角色/人员）id
     * @param entityIds 待查询的节点
     */
    public abstract Set<String> getPackageAuthorityEntity(String carrierId, Set<String> entityIds, AuthorityType authorityType) throws Exception;

    /**
     * For each set returned by CollectionUtil.splitSet(roleIds, 500), builds one IN restriction on
     * id, runs the abstract query variant with it and collects the hits. Only the ids of the
     * returned records are kept, in a set, so ids found in more than one batch appear once. An
     * empty input gives an empty set.
     */
    public Set<String> findManagedShareRoles(String userId, Set<String> roleIds) throws Exception {

        List<? extends BaseDataRecord> roles = new ArrayList<>();
        for (Set<String> ids : CollectionUtil.splitSet(roleIds, 500)) {

            QueryCondition queryCondition = QueryFactory.create().addRestriction(
                    RestrictionFactory.in("id", ids)
            );
            roles.addAll(findManagedShareRoles(userId, queryCondition));
        }
        return roles.stream().map(BaseDataRecord::getId).collect(Collectors.toSet());
    }

    /**
     * Decides whether setting detail should be logged, judged against the previous details. The
     * first old entry with the same authority type decides, and the detail is logged only when its
     * value differs. With no such entry, any value except REJECT is logged. For example, old
     * ACCEPT with new ACCEPT for one type gives false, while a new ACCEPT for a type missing from
     * the old list gives true.
     */
    boolean detailChanged(AuthorityDetail detail, List<AuthorityDetail> details) {
        if (!details.isEmpty()) {
            for (AuthorityDetail authorityDetail : details) {
                if (detail.getAuthorityType().toInteger() == authorityDetail.getAuthorityType().toInteger()) {
                    //value不同时才发日志
                    return detail.getAuthorityValue() != authorityDetail.getAuthorityValue();
                }
            }
        }
        //非拒绝就发日志
        return detail.getAuthorityValue() != AuthorityValue.REJECT;
    }

    /**
     * 记录管理权限设置日志
     *
     * @param carrierId 权限承载者Id
     * @param entityId  权限主体id
     * @param detail    权限详细信息
     */
    void recordPackagePrivilegeSetting(String carrierId, String entityId, AuthorityDetail detail) {
        // Any Exception, including a failed carrier name lookup, is logged as a warning and
        // swallowed, so a logging failure does not abort the privilege update that called this.
        try {
            // 查找该权限所对应的key及国际化参数
            String nodeName = PackagePrivilegeType.KEY.getDetailNodeName(entityId);
            // An entity for which no detail node name is found is not logged.
            if (nodeName != null) {
                // 获取国际化用语
                String detailContent = InterProviderFactory.getProvider().getLocText("Dec-Authority_Set_Detail",
                        new String[]{InterProviderFactory.getProvider().getLocText(nodeName),
                                InterProviderFactory.getProvider().getLocText(detail.getAuthorityType().authorityTypeLocaleKey())});

                OperateMessage msg;
                // 获取权限值
                AuthorityValue value = detail.getAuthorityValue();
                // A REJECT value is logged as a delete and every other value as an add.
                msg = OperateMessage.build("Dec-Module-Privilege_Manager",
                        "Dec-Authority_Set", getCarrierNameByCarrierId(carrierId),
                        value != AuthorityValue.REJECT ? "Dec-Log_Add" : "Dec-Log_Delete", detailContent);

                MetricRegistry.getMetric().submit(msg);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * 获得包行权限
     */
    List<PackageRowFilter> getPackageRowFilter(String userId, String id, String roleId) throws Exception {
        // Always returns a list, which may be empty. The unique type id is split into its package
        // type and its raw id before any lookup.
        List<PackageRowFilter> packageRowFilters = new ArrayList<>();
        PackageType packType = PackageType.getPackageTypeFromUniqueTypeId(id);
        String parsedId = PackageType.getRawIdFromUniqueTypeId(id);
        // A node with part children is expanded to its tables; a node without them is treated as a
        // single table and resolved by the direct lookup further down.
        Set<String> packIds = packType.findPartChildrenId(parsedId);
        if (!packIds.isEmpty()) {
            Set<String> ids;
            // With a logged-in user, only the children on which that user holds authorize
            // authority are kept; with an empty userId every part child is used.
            if (StringUtils.isNotEmpty(userId)) {
                List<PackageAuthority> packageAuthorityList = getPackageController().findByUserWithoutFakeAuthority(userId, AuthorizeAuthorityType.TYPE,
                        QueryFactory.create().addRestriction(RestrictionFactory.in("id", packIds)));
                ids = PackageType.getPackageIdByAuthorityType(packageAuthorityList, AuthorizeAuthorityType.TYPE);
            } else {
                ids = packIds;
            }
            // The raw ids of type 3 among the kept children become the table ids whose row filters
            // are fetched.
            Set<String> tableIds = PackageType.getRawIdsByType(ids, 3);

            List<PackageRowFilter> list = BiSystemContext.getInstance().getPackRowFilterController().findByTableIds(tableIds);

            // Filters on those tables are kept only when their role id equals roleId.
            for (PackageRowFilter packageRowFilter : list) {
                if (ComparatorUtils.equals(roleId, packageRowFilter.getRoleId())) {
                    packageRowFilters.add(packageRowFilter);
                }
            }
            return packageRowFilters;
        }
        // Leaf path: at most one row filter, the one for this table and role, is added; if none
        // exists the list stays empty.
        PackageRowFilter packageRowFilter = BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(parsedId, roleId);
        if (packageRowFilter != null) {
            packageRowFilters.add(packageRowFilter);
        }
        return packageRowFilters;
    }

    /**
     * 行权限是否存在
     */
    boolean existRowAuthority(String id, String roleId) throws Exception {
        String parsedId = PackageType.getRawIdFromUniqueTypeId(id);
        return BiSystemContext.getInstance().getPackRowFilterController().findByTableIdAndRoleId(parsedId, roleId) != null;
    }

    /**
     * 列权限是否存在
     */
    boolean existFieldAuthority(String id, RoleType roleType, String roleId) throws Exception {
        // Unlike getPackageRowFilter, this uses all children of the node, not only the part
        // children, and asks the package controller whether any of them carries a field reject
        // authority for the role.
        String parsedId = PackageType.getRawIdFromUniqueTypeId(id);
        Set<String> set = PackageType.getPackageTypeFromUniqueTypeId(id).findAllChildrenId(parsedId);
        return getPackageController().existFieldRejectAuthority(roleId, roleType, set);
    }

    /**
     * Each controller getter looks up the registered controller in AuthorityContext by its class
     * on every call and casts the result to that type.
     */
    PackageAuthorityController getPackageController() throws Exception {
        return (PackageAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackageAuthorityController.class);
    }

    PackRowFilterAuthorityController getPackageRowFilterController() throws Exception {
        return (PackRowFilterAuthorityController) AuthorityContext.getInstance().getAuthorityController(PackRowFilterAuthorityController.class);
    }

    /**
     * 获取共享角色相关权限控制基本方法的控制器
     *
     * @return ShareRoleAuthorityController
     * @throws Exception Exception
     */
    ShareRoleAuthorityController getShareRoleController() throws Exception {
        return (ShareRoleAuthorityController) AuthorityContext.getInstance().getAuthorityController(ShareRoleAuthorityController.class);
    }

    /**
     * 清除子节点权限
     *
     * @param userId      当前登录用户Id
     * @param carrierId   权限载体Id
     * @param roleType    权限载体类型
     * @param rootId      当前配置权限对应节点的子节点的父节点Id
     * @param detailArray 权限详情，取其中的权限类型
     * @throws Exception Exception
     */
    void cleanChildrenAuthority(String userId, String carrierId, RoleType roleType, String rootId, AuthorityDetail[] detailArray) throws Exception {
        // Without a logged-in user nothing is cleared.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        // The set collapses details that share an authority type, so each type is cleared once.
        Set<AuthorityType> authorityTypeSet = new HashSet<>();
        for (AuthorityDetail detail : detailArray) {
            authorityTypeSet.add(detail.getAuthorityType());
        }

        // Clearing is limited to entries whose roleId equals the carrier id, below rootId and only
        // for the collected types.
        Restriction roleIdRestriction = RestrictionFactory.eq("roleId", carrierId);
        getPackageController().clearAuthorityWithRoleRestriction(roleIdRestriction, userId, roleType, rootId, authorityTypeSet);
    }

}
