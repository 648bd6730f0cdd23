/*
 * Department-post processor: its carrier ids are combined department-post ids, which are parsed
 * into a department and a post and checked against the department controller before use. Updating
 * a package for such a carrier cleans child authority for the managed roles, writes each value to
 * the package and its row filters with both child-node and child-department clear flags, and
 * records changed details. Row authority and recording use the combined id, while field authority
 * and cleaning use the looked-up DepRole's own id.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class BiPrivilegeDepartmentPostProcessor extends BiPrivilegeRoleProcessor {
    public static final String TYPE = "depost";

    @Override
    public String processorType() {
        return TYPE;
    }

    @Override
    public RoleType roleType() {
        return RoleType.DEP;
    }

    @Override
    public void updatePackageAuthority(String managerUserId, String departmentPostId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption) throws Exception {
        PackageAuthorityController packageController = getPackageController();
        PackRowFilterAuthorityController packRowFilterController = getPackageRowFilterController();
        DepRole depRole = getDepRoleByDepartmentPostId(departmentPostId);
        // An unknown department-post pair makes the update a silent no-op.
        if (depRole == null) {
            return;
        }
        // Existing authority is read by department and post before any write, which gives
        // detailChanged the earlier values; only the first match counts.
        List<PackageAuthority> authorityList = packageController.findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<>();
        if (!authorityList.isEmpty()) {
            details = authorityList.get(0).getAuthorityDetailList();
        }
        String departmentId = depRole.getDepartmentId();
        String postId = depRole.getPostId();
        // Row filters are looked up with the combined id, not the DepRole id.
        List<PackageRowFilter> packageRowFilters = getPackageRowFilter(managerUserId, entityId, departmentPostId);
        //先按照部门岗位为单位清功能权限
        cleanChildrenAuthority(managerUserId, depRole.getId(), RoleType.DEP, entityId, authorityDetails);

        for (AuthorityDetail detail : authorityDetails) {
            // Besides the child-node flag, this call also forwards the child-department flag from
            // the clear option.
            packageController.setDepAuthorityValue(departmentId, postId, detail.getAuthorityValue(), entityId, detail.getAuthorityType(), clearOption.isClearChildNodeAuth(), clearOption.isClearChildDepAuth());

            for (PackageRowFilter packageRowFilter : packageRowFilters) {
                // Every row filter gets the same value, type and both clear flags as the package.
                packRowFilterController.setDepAuthorityValue(departmentId, postId, detail.getAuthorityValue(), packageRowFilter.getId(), detail.getAuthorityType(), clearOption.isClearChildNodeAuth(), clearOption.isClearChildDepAuth());
            }

            if (detailChanged(detail, details)) {
                recordPackagePrivilegeSetting(departmentPostId, entityId, detail);
            }
        }
    }

    /**
     * Parses the combined id, then fetches the stored DepRole for that department and post. The
     * result can be null, which every caller checks except getPackageAuthorityEntity.
     */
    private DepRole getDepRoleByDepartmentPostId(String departmentPostId) throws Exception {
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(departmentPostId);
        return AuthorityContext.getInstance().getDepartmentController().getDepRole(depRole.getDepartmentId(), depRole.getPostId());
    }

    @Override
    public Map<String, Boolean> getTableStatusByCarrier(String departmentPostId, List<String> entityIds) throws Exception {
        // With no matching DepRole the result is an empty map, rather than a map with false
        // entries.
        DepRole depRole = getDepRoleByDepartmentPostId(departmentPostId);
        if (depRole == null) {
            return new HashMap<>();
        }
        Map<String, Boolean> result = new HashMap<>();

        for (String entityId : entityIds) {
            // Row authority is checked with the combined id and field authority with the DepRole
            // id; either one finding authority makes the entry true.
            result.put(entityId, existRowAuthority(entityId, departmentPostId) || existFieldAuthority(entityId, RoleType.DEP, depRole.getId()));
        }
        return result;
    }

    @Override
    public Map<String, Boolean> getTableStatusByEntity(String entityId, List<String> carrierIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();

        for (String carrierId : carrierIds) {
            DepRole depRole = getDepRoleByDepartmentPostId(carrierId);
            // Carrier ids with no matching DepRole are left out, so the map can hold fewer keys
            // than carrierIds.
            if (depRole != null) {
                result.put(carrierId, existRowAuthority(entityId, carrierId) || existFieldAuthority(entityId, RoleType.DEP, depRole.getId()));
            }
        }
        return result;
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        return ControllerFactory.getDepartmentPostNameById(carrierId);
    }

    @Override
    public Set<String> getPackageAuthorityEntity(String carrierId, Set<String> entityIds, AuthorityType authorityType) throws Exception {
        // Here the parsed pair is used directly, without looking up the stored DepRole.
        DepRole depRole = WebServiceUtils.parseUniqueDepartmentPostId(carrierId);
        return getPackageController().findByDepartmentAndPost(depRole.getDepartmentId(), depRole.getPostId(), authorityType, QueryFactory.create().addRestriction(RestrictionFactory.in("id", entityIds))).stream()
                .filter(a -> a.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT))
                .map(PackageAuthority::getId).collect(Collectors.toSet());
    }

    @Override
    public List<DepRole> findManagedShareRoles(String userId, QueryCondition condition) throws Exception {
        return getShareRoleController().findManagerDepRole(condition, userId);
    }

    /**
     * Does nothing when the manager id is empty, which is the case for updates through
     * SuperPackPrivilegeController. Otherwise it first gathers the distinct authority types being
     * set, so a type repeated across details is cleared once.
     */
    @Override
    void cleanChildrenAuthority(String managerUserId, String roleId, RoleType roleType, String entityId, AuthorityDetail[] authorityDetails) throws Exception {
        // 角色id优先基于创建人，其次角色
        if (StringUtils.isEmpty(managerUserId)) {
            return;
        }
        Set<AuthorityType> types = new HashSet<>();
        for (AuthorityDetail detail : authorityDetails) {
            types.add(detail.getAuthorityType());
        }

        SubQuery roleSubQuery = AuthorityContext.getInstance().getAuthorityController(GradeAuthorityController.class).createAllManagerChildrenSubQuery(managerUserId, roleId);
        // When the grade controller gives no subquery of the manager's child roles, the
        // restriction falls back to this role id alone.
        Restriction roleRestriction = roleSubQuery == null ? RestrictionFactory.eq("roleId", roleId) : RestrictionFactory.inQuery("roleId", roleSubQuery);

        // Clears this entity's package authority of the collected types for every role that
        // matches the restriction.
        getPackageController().clearAuthorityWithRoleRestriction(roleRestriction, managerUserId, roleType, entityId, types);
    }
}
