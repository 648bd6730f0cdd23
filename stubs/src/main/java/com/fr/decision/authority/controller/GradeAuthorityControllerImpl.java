package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's grade authority controller: records whose entities are roles (user
 * ids, department role ids, custom role ids), held by the acting personnel controller's user.
 */
public abstract class GradeAuthorityControllerImpl extends BaseExternalAuthorityController<GradeAuthority>
        implements GradeAuthorityController {
    private final PersonnelController personnelController;

    public GradeAuthorityControllerImpl(ControllerSession session, PersonnelController personnelController) {
        super(session);
        this.personnelController = personnelController;
    }

    protected PersonnelController getPersonnelController() {
        return personnelController;
    }

    protected abstract AuthorityType getAuthorityType();

    @Override
    public GradeAuthority getById(String id) throws Exception {
        GradeAuthority authority = new GradeAuthority();
        authority.setId(id);
        return authority;
    }

    @Override
    public List<GradeAuthority> find(QueryCondition condition) throws Exception {
        List<GradeAuthority> result = new ArrayList<GradeAuthority>();
        Set<String> ids = filterExternalQueryCondition(condition);
        if (ids != null) {
            for (String id : ids) {
                result.add(getById(id));
            }
        }
        return result;
    }

    /**
     * The role ids (user, department role or custom role ids) that the manager holds this
     * controller's authority type on.
     */
    protected Set<String> findManagedIds(String managerId) throws Exception {
        Set<String> ids = new LinkedHashSet<String>();
        for (AuthorityEntity entity : getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityType", getAuthorityType()))
                .addRestriction(RestrictionFactory.eq("authority", AuthorityValue.ACCEPT)))) {
            if (!ids.contains(entity.getAuthorityEntityId()) && doesUserHaveAuthority(managerId, entity.getAuthorityEntityId(), getAuthorityType())) {
                ids.add(entity.getAuthorityEntityId());
            }
        }
        return ids;
    }

    private Set<String> managed(String managerId, Class<?> entityClass) throws Exception {
        Set<String> ids = new HashSet<String>();
        for (String id : findManagedIds(managerId)) {
            if (getSession().getById(id, entityClass) != null) {
                ids.add(id);
            }
        }
        return ids;
    }

    private Set<String> managedDepRoleIds(String managerId) throws Exception {
        return withDescendants(managed(managerId, DepRoleEntity.class));
    }

    /**
     * Users managed directly, or as members of the managed department roles (with their sub
     * departments and posts) or custom roles.
     */
    @Override
    public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition condition, String managerId) throws Exception {
        Set<String> userIds = managed(managerId, UserEntity.class);
        Restriction members = createUserRestriction(managed(managerId, DepRoleEntity.class), new HashSet<String>(),
                managed(managerId, CustomRoleEntity.class));
        if (members != null) {
            for (UserRoleMiddleEntity middle : getSession().find(QueryFactory.create().addRestriction(members), UserRoleMiddleEntity.class)) {
                userIds.add(middle.getUserId());
            }
        }
        return condition.addRestriction(RestrictionFactory.in("id", userIds));
    }

    @Override
    public QueryCondition createManagerCustomRoleQueryCondition(QueryCondition condition, String managerId) throws Exception {
        return condition.addRestriction(RestrictionFactory.in("id", managed(managerId, CustomRoleEntity.class)));
    }

    @Override
    public QueryCondition createManagerDepRoleQueryCondition(QueryCondition condition, String managerId) throws Exception {
        return condition.addRestriction(RestrictionFactory.in("id", managedDepRoleIds(managerId)));
    }

    @Override
    public DataList<User> findUserWithNoRole(String managerId, QueryCondition condition) throws Exception {
        return AuthorityContext.getInstance().getUserController().findWithTotalCount(createManagerUserQueryConditionWithNoRole(condition, managerId));
    }

    @Override
    public DataList<User> findInDepRole(String managerUserName, Set<String> depRoleIds, boolean includeChildren, QueryCondition condition) throws Exception {
        UserController users = AuthorityContext.getInstance().getUserController();
        User manager = users.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("userName", managerUserName)));
        return users.findInDepRole(depRoleIds, includeChildren, createManagerUserQueryConditionWithNoRole(condition, manager == null ? null : manager.getId()));
    }

    @Override
    public List<CustomRole> findManagerCustomRole(QueryCondition condition, String managerId) throws Exception {
        return AuthorityContext.getInstance().getCustomRoleController().find(createManagerCustomRoleQueryCondition(condition, managerId));
    }

    @Override
    public List<DepRole> findManagerDepRole(QueryCondition condition, String managerId) throws Exception {
        return AuthorityContext.getInstance().getDepartmentController().findDepRoleIn("id", managedDepRoleIds(managerId), condition);
    }

    /**
     * For a department role: it with the sub department and post roles the manager manages; null
     * for any other role.
     */
    @Override
    public SubQuery createAllManagerChildrenSubQuery(String managerId, String roleId) throws Exception {
        if (getSession().getById(roleId, DepRoleEntity.class) == null) {
            return null;
        }
        Set<String> ids = withDescendants(Collections.singleton(roleId));
        ids.retainAll(managedDepRoleIds(managerId));
        ids.add(roleId);
        return createDistinctSubQuery("id", DepRoleEntity.class, RestrictionFactory.in("id", ids));
    }

    protected SubQuery createDistinctSubQuery(String column, Class<?> entityClass, Restriction restriction) {
        return new SubQuery(new DataColumn(column, "distinct"), entityClass, restriction);
    }

    /**
     * A restriction on user-role memberships: members of the accepted department roles (and of
     * their sub departments and posts) outside the rejected ones, or of the accepted custom roles.
     * Null when nothing is accepted.
     */
    protected Restriction createUserRestriction(Set<String> acceptDepRoleIds, Set<String> rejectDepRoleIds,
                                                Set<String> acceptCustomRoleIds) throws Exception {
        List<Restriction> or = new ArrayList<Restriction>();
        Set<String> accepted = withDescendants(acceptDepRoleIds);
        accepted.removeAll(withDescendants(rejectDepRoleIds));
        if (!accepted.isEmpty()) {
            or.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.DEP),
                    RestrictionFactory.in("roleId", accepted)));
        }
        if (!acceptCustomRoleIds.isEmpty()) {
            or.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.CUSTOM),
                    RestrictionFactory.in("roleId", acceptCustomRoleIds)));
        }
        return or.isEmpty() ? null : RestrictionFactory.or(or);
    }

    /**
     * The department roles with the posts of their departments and all roles of sub departments.
     */
    protected Set<String> withDescendants(Set<String> depRoleIds) throws Exception {
        return new HashSet<String>(AuthorityContext.getInstance().getDepartmentController().findDepRoleIdsWithChildren(depRoleIds));
    }
}
