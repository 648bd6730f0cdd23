/*
 * Builds user query conditions for batch sharing, one per authority type, from role-level accept
 * and reject details. A first pass sorts role ids by role type and authority type into accept and
 * reject sets. It creates an empty condition only for authority types that have at least one
 * ACCEPT. A second pass fills each condition with an OR of a role-membership subquery and a direct
 * list of user ids. Subclasses supply the entity type and authority type that
 * GradeAuthorityControllerImpl needs.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.RoleAuthorityDetail;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractShareRoleController extends GradeAuthorityControllerImpl implements BatchShareController {

    public AbstractShareRoleController(ControllerSession session, PersonnelController personnelController) {
        super(session, personnelController);
    }

    @Override
    public Map<AuthorityType, QueryCondition> createUserConditionByPrivilegeOperators(List<RoleAuthorityDetail> roleAuthorityDetails) throws Exception {
        Map<AuthorityType, QueryCondition> conditions = new HashMap<>();
        Map<RoleType, AcceptReject> acceptRejectRoles = new HashMap<>();
        for (RoleAuthorityDetail roleAuthorityDetail : roleAuthorityDetails) {
            AcceptReject acceptReject = acceptRejectRoles.computeIfAbsent(roleAuthorityDetail.getRoleType(), t -> new AcceptReject());
            for (AuthorityDetail detailBean : roleAuthorityDetail.getDetails()) {
                if (detailBean.getAuthorityValue() == AuthorityValue.ACCEPT) {
                    acceptReject.acceptRoleIds.computeIfAbsent(detailBean.getAuthorityType(), t -> new HashSet<>()).add(roleAuthorityDetail.getRoleId());
                    // Only authority types with an ACCEPT get a condition, so a type that only
                    // ever appears rejected is absent from the returned map. Any value other than
                    // ACCEPT lands in the reject set.
                    conditions.put(detailBean.getAuthorityType(), QueryFactory.create());
                } else {
                    acceptReject.rejectRoleIds.computeIfAbsent(detailBean.getAuthorityType(), t -> new HashSet<>()).add(roleAuthorityDetail.getRoleId());
                }
            }
        }
        for (Map.Entry<AuthorityType, QueryCondition> entry : conditions.entrySet()) {
            List<Restriction> orRestrictions = new ArrayList<>();
            // The empty defaults let a role type with no details act as empty accept and reject
            // sets, so the lookups below need no null checks.
            AcceptReject depRoleAcceptReject = acceptRejectRoles.getOrDefault(RoleType.DEP, new AcceptReject());
            AcceptReject customRoleAcceptReject = acceptRejectRoles.getOrDefault(RoleType.CUSTOM, new AcceptReject());
            AcceptReject userAcceptReject = acceptRejectRoles.getOrDefault(RoleType.USER, new AcceptReject());
            // The inherited createUserRestriction combines department accepts and rejects with
            // custom-role accepts. A null result means no role-based part, and that branch is
            // skipped.
            Restriction roleMiddleRestriction = createUserRestriction(
                    depRoleAcceptReject.acceptRoleIds.getOrDefault(entry.getKey(), new HashSet<>()),
                    depRoleAcceptReject.rejectRoleIds.getOrDefault(entry.getKey(), new HashSet<>()),
                    customRoleAcceptReject.acceptRoleIds.getOrDefault(entry.getKey(), new HashSet<>()));
            if (roleMiddleRestriction != null) {
                List<Restriction> restrictions = new ArrayList<>();
                // Users found through the role-membership subquery, minus any user ids rejected
                // directly.
                restrictions.add(RestrictionFactory.inQuery("id", createDistinctSubQuery("userId", UserRoleMiddleEntity.class, roleMiddleRestriction)));
                if (!CollectionUtils.isEmpty(userAcceptReject.rejectRoleIds.get(entry.getKey()))) {
                    restrictions.add(RestrictionFactory.notIn("id", userAcceptReject.rejectRoleIds.get(entry.getKey())));
                }
                orRestrictions.add(RestrictionFactory.and(restrictions));
            }
            // Direct user accepts are ORed in. For example, department accept {d1}, user reject
            // {u2} and user accept {u3} give (id in users of d1 AND id not in {u2}) OR id in {u3}.
            if (!CollectionUtils.isEmpty(userAcceptReject.acceptRoleIds.get(entry.getKey()))) {
                orRestrictions.add(RestrictionFactory.in("id", userAcceptReject.acceptRoleIds.get(entry.getKey())));
            }
            entry.getValue().addRestriction(RestrictionFactory.or(orRestrictions));
        }
        return conditions;
    }

    /**
     * Per role type, the role ids that accept or reject, keyed by authority type.
     */
    private static class AcceptReject {
        private Map<AuthorityType, Set<String>> acceptRoleIds = new HashMap<>();
        private Map<AuthorityType, Set<String>> rejectRoleIds = new HashMap<>();
    }
}
