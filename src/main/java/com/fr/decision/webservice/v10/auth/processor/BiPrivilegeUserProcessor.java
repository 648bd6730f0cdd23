/*
 * Applies package privileges with a single user as the carrier. The update reads the user's
 * current details and the affected row filters, clears child authority, writes each new detail to
 * the node and to each of those row filters, and logs the details that changed. The status methods
 * report, per node or per user, whether a row filter or a field reject authority exists. The
 * remaining methods resolve display names, accepted entities and users without a role through the
 * inherited controllers.
 */
package com.fr.decision.webservice.v10.auth.processor;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.PackRowFilterAuthorityController;
import com.fr.decision.authority.controller.PackageAuthorityController;
import com.fr.decision.authority.data.PackageAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class BiPrivilegeUserProcessor extends BiPrivilegeRoleProcessor {


    @Override
    public String processorType() {
        return "user";
    }

    @Override
    public RoleType roleType() {
        return RoleType.USER;
    }

    @Override
    public void updatePackageAuthority(String userId, String carrierId, String nodeId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption clearOption) throws Exception {
        PackageAuthorityController packageController = getPackageController();
        PackRowFilterAuthorityController rowFilterController = getPackageRowFilterController();
        // Old details are read before anything is written, so detailChanged compares against the
        // state before this update. Only the first returned authority is used; with none, the old
        // list stays empty and every non-REJECT detail is logged.
        List<PackageAuthority> packageAuthorityList = packageController.findByUser(carrierId,
                QueryFactory.create().addRestriction(RestrictionFactory.eq("id", nodeId)));
        List<AuthorityDetail> oldAuthorityDetails = new ArrayList<>();
        if (!packageAuthorityList.isEmpty()) {
            oldAuthorityDetails = packageAuthorityList.get(0).getAuthorityDetailList();
        }
        // Row filters are gathered before child authority is cleared, and userId is passed so
        // expansion covers only children the logged-in user may authorize.
        List<PackageRowFilter> rowFilters = getPackageRowFilter(userId, nodeId, carrierId);

        cleanChildrenAuthority(userId, carrierId, RoleType.USER, nodeId, authorityDetails);

        for (AuthorityDetail detail : authorityDetails) {
            // Each detail is written to the node and then copied onto every row filter found
            // above, with the same value, type and child-clear flag.
            packageController.setUserAuthorityValue(carrierId, detail.getAuthorityValue(), nodeId, detail.getAuthorityType(), clearOption.isClearChildNodeAuth());
            for (PackageRowFilter rowFilter : rowFilters) {
                rowFilterController.setUserAuthorityValue(carrierId, detail.getAuthorityValue(), rowFilter.getId(), detail.getAuthorityType(), clearOption.isClearChildNodeAuth());
            }

            if (detailChanged(detail, oldAuthorityDetails)) {
                recordPackagePrivilegeSetting(carrierId, nodeId, detail);
            }
        }
    }

    @Override
    public Map<String, Boolean> getTableStatusByCarrier(String carrierId, List<String> authorityNodeIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();
        for (String authorityNodeId : authorityNodeIds) {
            // A node counts as restricted when a row filter exists or, failing that, a field
            // reject authority; the || skips the field query once a row filter is found. For
            // example, a node with only a field reject maps to true, and one with neither maps to
            // false.
            result.put(authorityNodeId, existRowAuthority(authorityNodeId, carrierId) || existFieldAuthority(authorityNodeId, RoleType.USER, carrierId));
        }
        return result;
    }

    @Override
    public Map<String, Boolean> getTableStatusByEntity(String nodeId, List<String> carrierIds) throws Exception {
        Map<String, Boolean> result = new HashMap<>();
        for (String carrierId : carrierIds) {
            // Uses the same test as getTableStatusByCarrier, but keys the result by user id for
            // one fixed node.
            result.put(carrierId, existRowAuthority(nodeId, carrierId) || existFieldAuthority(nodeId, RoleType.USER, carrierId));
        }
        return result;
    }

    @Override
    public String getCarrierNameByCarrierId(String carrierId) throws Exception {
        return UserService.getInstance().getUserByUserId(carrierId).getDisplayName();
    }

    @Override
    public Set<String> getPackageAuthorityEntity(String carrierId, Set<String> entityIds, AuthorityType authorityType) throws Exception {
        // Keeps only the authorities among entityIds that have at least one ACCEPT detail and
        // returns their ids.
        return getPackageController().findByUserWithoutFakeAuthority(carrierId, authorityType, QueryFactory.create().
                        addRestriction(RestrictionFactory.in(
                                "id", entityIds)))
                .stream()
                .filter(a -> a.getAuthorityDetailList().stream().anyMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT))
                .map(PackageAuthority::getId)
                .collect(Collectors.toSet());
    }

    @Override
    public List<User> findManagedShareRoles(String userId, QueryCondition queryCondition) throws Exception {
        // The inherited Set variant of findManagedShareRoles reduces these users to their ids.
        return getShareRoleController().findUserWithNoRole(userId, queryCondition).getList();
    }
}
