package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashSet;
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
        Set<String> result = new HashSet<String>(depRoleIds);
        List<DepRole> roles = AuthorityContext.getInstance().getDepartmentController().findDepRoleIn("id", depRoleIds, QueryFactory.create());
        for (DepRoleEntity entity : getSession().find(QueryFactory.create(), DepRoleEntity.class)) {
            for (DepRole role : roles) {
                String prefix = role.getFullPath() == null || role.getFullPath().isEmpty()
                        ? role.getDepartmentId() : role.getFullPath() + "-_-" + role.getDepartmentId();
                boolean sameDepartment = role.getPostId() == null && role.getDepartmentId().equals(entity.getDepartmentId());
                boolean below = AuthorityContext.DEP_ROLE_ROOT.equals(role.getId())
                        || (entity.getFullPath() != null && (entity.getFullPath().equals(prefix) || entity.getFullPath().startsWith(prefix + "-_-")));
                if (role.getPostId() == null && (sameDepartment || below)) {
                    result.add(entity.getId());
                }
            }
        }
        return result;
    }
}
