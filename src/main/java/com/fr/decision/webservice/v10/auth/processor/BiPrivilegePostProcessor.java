/*
 * Post processor: for a post and a package it cleans child authority, writes each value to the
 * package and to all of its row filters, and records changed details, using the post id
 * throughout. It also reports per table whether row or field authority exists, resolves post
 * names, and lists packages with an accepted authority. Posts never have managed share roles.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.user.PositionService;
import com.fr.stable.db.data.BaseDataRecord;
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
 * @description 岗位处理器
 */
public class BiPrivilegePostProcessor extends BiPrivilegeRoleProcessor {
    @Override
    public String processorType() {
        return "post";
    }

    @Override
    public RoleType roleType() {
        return RoleType.POST;
    }

    @Override
    public void updatePackageAuthority(String managerUserId, String roleId, String entityId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption) throws Exception {
        PackageAuthorityController packageController = getPackageController();
        PackRowFilterAuthorityController packRowFilterController = getPackageRowFilterController();
        // Read before the writes so that detailChanged sees the earlier values; only the first
        // match is used, and no match leaves an empty list.
        List<PackageAuthority> authorities = packageController.findByPost(roleId, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", entityId)));
        List<AuthorityDetail> details = new ArrayList<>();
        if (!authorities.isEmpty()) {
            details = authorities.get(0).getAuthorityDetailList();
        }
        // Row filters are fetched once, before the cleaning step that runs next under roleType(),
        // which is POST here.
        List<PackageRowFilter> packageRowFilters = getPackageRowFilter(managerUserId, entityId, roleId);
        //先按照角色为单位清功能权限
        cleanChildrenAuthority(managerUserId, roleId, roleType(), entityId, authorityDetails);

        for (AuthorityDetail detail : authorityDetails) {
            packageController.setPostAuthorityValue(roleId, detail.getAuthorityValue(), entityId, detail.getAuthorityType(), clearOption.isClearChildNodeAuth());

            for (PackageRowFilter packageRowFilter : packageRowFilters) {
                // Each detail is copied onto every row filter; 2 details and 3 filters give 6 row
                // filter writes.
                packRowFilterController.setPostAuthorityValue(roleId, detail.getAuthorityValue(), packageRowFilter.getId(), detail.getAuthorityType(), clearOption.isClearChildNodeAuth());
            }

            // Recorded only when detailChanged reports a difference.
            if (detailChanged(detail, details)) {
                recordPackagePrivilegeSetting(roleId, entityId, detail);
            }
        }
    }

    @Override
    public Map<String, Boolean> getTableStatusByCarrier(String roleId, List<String> entityIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();

        for (String entityId : entityIds) {
            result.put(entityId, existRowAuthority(entityId, roleId) || existFieldAuthority(entityId, RoleType.POST, roleId));
        }
        return result;
    }

    @Override
    public Map<String, Boolean> getTableStatusByEntity(String entityId, List<String> carrierIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();

        for (String carrierId : carrierIds) {
            result.put(carrierId, existRowAuthority(entityId, carrierId) || existFieldAuthority(entityId, RoleType.POST, carrierId));
        }
        return result;
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        return PositionService.getInstance().getPostNameById(carrierId);
    }

    /**
     * Returns a new empty list on every call, whatever the user or condition.
     */
    @Override
    public <T extends BaseDataRecord> List<T> findManagedShareRoles(String userId, QueryCondition condition) throws Exception {
        // 岗位没有可管理的共享角色
        return new ArrayList<>();
    }

    @Override
    public Set<String> getPackageAuthorityEntity(String carrierId, Set<String> entityIds, AuthorityType authorityType) throws Exception {
        // Keeps the packages among entityIds that have at least one ACCEPT detail of the given
        // type, and returns their ids as a set.
        return getPackageController().findByPost(carrierId, authorityType, false, QueryFactory.create().addRestriction(RestrictionFactory.in("id", entityIds))).stream()
                .filter(a -> a.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT))
                .map(PackageAuthority::getId).collect(Collectors.toSet());
    }
}
