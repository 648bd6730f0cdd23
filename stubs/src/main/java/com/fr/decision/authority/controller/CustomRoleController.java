/*
 * Maps custom role rows of its own DAOSession to CustomRole objects that carry only id and name;
 * findByUser narrows the given condition to roles linked to the user by CUSTOM-type membership
 * rows.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform's custom role controller: custom roles and their members, from the
 * in-memory store.
 */
public class CustomRoleController {
    private final DAOSession session = new DAOSession();

    public CustomRole getById(String id) throws Exception {
        CustomRoleEntity entity = session.getById(id, CustomRoleEntity.class);
        return entity == null ? null : toCustomRole(entity);
    }

    public List<CustomRole> find(QueryCondition condition) throws Exception {
        List<CustomRole> roles = new ArrayList<CustomRole>();
        for (CustomRoleEntity entity : session.find(condition, CustomRoleEntity.class)) {
            roles.add(toCustomRole(entity));
        }
        return roles;
    }

    public CustomRole findOne(QueryCondition condition) throws Exception {
        CustomRoleEntity entity = session.findOne(condition, CustomRoleEntity.class);
        return entity == null ? null : toCustomRole(entity);
    }

    /**
     * The custom roles the user is a member of.
     */
    public List<CustomRole> findByUser(String userId, QueryCondition condition) throws Exception {
        return find(condition.addRestriction(RestrictionFactory.inQuery("id", new SubQuery(new DataColumn("roleId", "distinct"),
                UserRoleMiddleEntity.class, RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.CUSTOM),
                RestrictionFactory.eq("userId", userId))))));
    }

    private static CustomRole toCustomRole(CustomRoleEntity entity) {
        CustomRole role = new CustomRole();
        role.setId(entity.getId());
        role.setName(entity.getName());
        return role;
    }
}
