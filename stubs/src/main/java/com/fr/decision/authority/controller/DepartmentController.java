/*
 * Reads department and department-role rows from its own DAOSession and maps them to Department
 * and DepRole copies. findDepRoleByUser collects the role ids on the user's DEP-type membership
 * rows and then loads those roles. findDepRoleIdsWithChildren widens each post-less role to every
 * role in the same department, or whose fullPath equals or starts with the role's path joined to
 * its department id. The root role is widened to all roles.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the platform's department controller: department roles and who holds them, from
 * the in-memory store.
 */
public class DepartmentController {
    private final DAOSession session = new DAOSession();

    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        List<String> roleIds = new ArrayList<String>();
        for (UserRoleMiddleEntity middle : session.find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)), UserRoleMiddleEntity.class)) {
            roleIds.add(middle.getRoleId());
        }
        return findDepRoleIn("id", roleIds, QueryFactory.create());
    }

    public List<DepRole> findDepRoleIn(String column, Collection<String> values, QueryCondition condition) throws Exception {
        List<DepRole> result = new ArrayList<DepRole>();
        for (DepRoleEntity entity : session.find(condition.addRestriction(RestrictionFactory.in(column, values)), DepRoleEntity.class)) {
            result.add(toDepRole(entity));
        }
        return result;
    }

    /**
     * The role of the department itself when postId is empty, else of the post in it.
     */
    public DepRole getDepRole(String departmentId, String postId) throws Exception {
        for (DepRoleEntity entity : session.find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("departmentId", departmentId)), DepRoleEntity.class)) {
            boolean noPost = postId == null || postId.isEmpty();
            if (noPost ? entity.getPostId() == null || entity.getPostId().isEmpty() : postId.equals(entity.getPostId())) {
                return toDepRole(entity);
            }
        }
        return null;
    }

    public DepRole getDepRoleById(String id) throws Exception {
        DepRoleEntity entity = session.getById(id, DepRoleEntity.class);
        return entity == null ? null : toDepRole(entity);
    }

    public Department getById(String id) throws Exception {
        DepartmentEntity entity = session.getById(id, DepartmentEntity.class);
        return entity == null ? null : toDepartment(entity);
    }

    /**
     * The departments under the parent; a null parent gives the top departments.
     */
    public List<Department> findChildren(String parentId, QueryCondition condition) throws Exception {
        List<Department> result = new ArrayList<Department>();
        for (DepartmentEntity entity : session.find(condition.addRestriction(RestrictionFactory.eq("parentId", parentId)), DepartmentEntity.class)) {
            result.add(toDepartment(entity));
        }
        return result;
    }

    /**
     * The department roles with, for each department role among them, the roles of the
     * department's posts and of every department below it (the root role covers all).
     */
    public Set<String> findDepRoleIdsWithChildren(Collection<String> depRoleIds) throws Exception {
        Set<String> result = new LinkedHashSet<String>(depRoleIds);
        for (DepRole role : findDepRoleIn("id", depRoleIds, QueryFactory.create())) {
            if (role.getPostId() != null) {
                continue;
            }
            String prefix = role.getFullPath() == null || role.getFullPath().isEmpty()
                    ? role.getDepartmentId() : role.getFullPath() + "-_-" + role.getDepartmentId();
            for (DepRoleEntity entity : session.find(QueryFactory.create(), DepRoleEntity.class)) {
                String path = entity.getFullPath() == null ? "" : entity.getFullPath();
                if (AuthorityContext.DEP_ROLE_ROOT.equals(role.getId()) || role.getDepartmentId().equals(entity.getDepartmentId())
                        || path.equals(prefix) || path.startsWith(prefix + "-_-")) {
                    result.add(entity.getId());
                }
            }
        }
        return result;
    }

    static Department toDepartment(DepartmentEntity entity) {
        Department department = new Department();
        department.setId(entity.getId());
        department.setName(entity.getName());
        department.setParentId(entity.getParentId());
        return department;
    }

    static DepRole toDepRole(DepRoleEntity entity) {
        DepRole depRole = new DepRole();
        depRole.setId(entity.getId());
        depRole.setDepartmentId(entity.getDepartmentId());
        depRole.setPostId(entity.getPostId());
        depRole.setFullPath(entity.getFullPath());
        return depRole;
    }
}
