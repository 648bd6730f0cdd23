/*
 * Custom role processor: for a role and a package it cleans child authority, writes each authority
 * value to the package and to every row filter of that package, and records the details that
 * changed. It also reports per table whether row or field authority exists, resolves a role's
 * name, lists the packages where the role has an accepted authority of a given type, and lists the
 * share roles a user manages.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.user.CustomRoleService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @description 自定义角色 处理器
 */
public class BiPrivilegeCustomRoleProcessor extends BiPrivilegeRoleProcessor {
    @Override
    public String processorType() {
        return "role";
    }

    @Override
    public RoleType roleType() {
        return RoleType.CUSTOM;
    }

    @Override
    public void updatePackageAuthority(String managerUserId, String roleId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption) throws Exception {
        PackageAuthorityController packageController = getPackageController();
        PackRowFilterAuthorityController packRowFilterController = getPackageRowFilterController();
        // Read before any write below so that detailChanged compares each new detail with the
        // values stored before this update.
        List<PackageAuthority> authorities = packageController.findByCustomRole(roleId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<>();
        // Only the first match is used; when the role has no authority on the package, the list
        // stays empty.
        if (!authorities.isEmpty()) {
            details = authorities.get(0).getAuthorityDetailList();
        }
        // Row filters are fetched once for this manager, package and role, and cleaning by role
        // then runs before any value is set.
        List<PackageRowFilter> packageRowFilters = getPackageRowFilter(managerUserId, entityId, roleId);
        //先按照角色为单位清功能权限
        cleanChildrenAuthority(managerUserId, roleId, RoleType.CUSTOM, entityId, authorityDetails);

        for (AuthorityDetail detail : authorityDetails) {
            packageController.setCustomAuthorityValue(roleId, detail.getAuthorityValue(), entityId, detail.getAuthorityType(), clearOption.isClearChildNodeAuth());

            // Each value is copied to every row filter of the package; for 2 details and 3
            // filters, that is 2 package writes and 6 row filter writes.
            for (PackageRowFilter packageRowFilter : packageRowFilters) {
                packRowFilterController.setCustomAuthorityValue(roleId, detail.getAuthorityValue(), packageRowFilter.getId(), detail.getAuthorityType(), clearOption.isClearChildNodeAuth());
            }

            // Recorded only when detailChanged reports a difference from the earlier list.
            if (detailChanged(detail, details)) {
                recordPackagePrivilegeSetting(roleId, entityId, detail);
            }
        }
    }

    @Override
    public Map<String, Boolean> getTableStatusByCarrier(String roleId, List<String> entityIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();

        for (String entityId : entityIds) {
            result.put(entityId, existRowAuthority(entityId, roleId) || existFieldAuthority(entityId, RoleType.CUSTOM, roleId));
        }
        return result;
    }

    @Override
    public Map<String, Boolean> getTableStatusByEntity(String entityId, List<String> carrierIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();

        for (String carrierId : carrierIds) {
            result.put(carrierId, existRowAuthority(entityId, carrierId) || existFieldAuthority(entityId, RoleType.CUSTOM, carrierId));
        }
        return result;
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        return CustomRoleService.getInstance().getCustomRole(carrierId).getText();
    }

    @Override
    public Set<String> getPackageAuthorityEntity(String carrierId, Set<String> entityIds, AuthorityType authorityType) throws Exception {
        // Queries the role's packages of the given type among entityIds, keeps those with at least
        // one ACCEPT detail, and returns their ids as a set.
        return getPackageController().findByCustomRole(carrierId, authorityType, QueryFactory.create().addRestriction(RestrictionFactory.in("id", entityIds))).stream()
                .filter(a -> a.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT))
                .map(PackageAuthority::getId).collect(Collectors.toSet());
    }

    @Override
    public List<CustomRole> findManagedShareRoles(String userId, QueryCondition condition) throws Exception {
        return getShareRoleController().findManagerCustomRole(condition, userId);
    }
}
