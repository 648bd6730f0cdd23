package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's user controller: users and their extra properties, from the in-memory
 * store.
 */
public class UserController {
    private final DAOSession session = new DAOSession();

    public User getById(String id) throws Exception {
        UserEntity entity = session.getById(id, UserEntity.class);
        return entity == null ? null : toUser(entity);
    }

    public List<User> find(QueryCondition condition) throws Exception {
        List<User> users = new ArrayList<User>();
        for (UserEntity entity : session.find(condition, UserEntity.class)) {
            users.add(toUser(entity));
        }
        return users;
    }

    public User findOne(QueryCondition condition) throws Exception {
        UserEntity entity = session.findOne(condition, UserEntity.class);
        return entity == null ? null : toUser(entity);
    }

    public DataList<User> findWithTotalCount(QueryCondition condition) throws Exception {
        DataList<UserEntity> entities = session.findWithTotalCount(condition, UserEntity.class);
        DataList<User> users = new DataList<User>();
        for (UserEntity entity : entities.getList()) {
            users.getList().add(toUser(entity));
        }
        users.setTotalCount(entities.getTotalCount());
        return users;
    }

    public List<User> findIn(String column, Collection<String> values, QueryCondition condition) throws Exception {
        return find(condition.addRestriction(RestrictionFactory.in(column, values)));
    }

    /**
     * The users holding any of the department roles; with includeChildren also those holding the
     * roles of the departments' posts and sub departments.
     */
    public DataList<User> findInDepRole(Collection<String> depRoleIds, boolean includeChildren, QueryCondition condition) throws Exception {
        Collection<String> roleIds = includeChildren
                ? AuthorityContext.getInstance().getDepartmentController().findDepRoleIdsWithChildren(depRoleIds) : depRoleIds;
        return findWithTotalCount(condition.addRestriction(RestrictionFactory.inQuery("id", new SubQuery(new DataColumn("userId", "distinct"),
                UserRoleMiddleEntity.class, RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.DEP),
                RestrictionFactory.in("roleId", roleIds))))));
    }

    public DataList<User> findByCustomRole(String customRoleId, QueryCondition condition) throws Exception {
        return findWithTotalCount(condition.addRestriction(RestrictionFactory.inQuery("id", new SubQuery(new DataColumn("userId", "distinct"),
                UserRoleMiddleEntity.class, RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.CUSTOM),
                RestrictionFactory.eq("roleId", customRoleId))))));
    }

    public List<ExtraProperty> findUserExtraProperty(QueryCondition condition) throws Exception {
        List<ExtraProperty> properties = new ArrayList<ExtraProperty>();
        for (ExtraPropertyEntity entity : session.find(condition, ExtraPropertyEntity.class)) {
            ExtraProperty property = new ExtraProperty();
            property.setId(entity.getId());
            property.setRelateId(entity.getRelatedId());
            property.setName(entity.getName());
            property.setValue(entity.getValue());
            properties.add(property);
        }
        return properties;
    }

    public void updateUserExtraProperty(ExtraProperty property) throws Exception {
        ExtraPropertyEntity entity = new ExtraPropertyEntity();
        entity.setId(property.getId() == null ? UUIDUtil.generate() : property.getId());
        entity.setRelatedId(property.getRelateId());
        entity.setName(property.getName());
        entity.setValue(property.getValue());
        session.merge(entity);
    }

    /**
     * Gives the user the product type, stored as an extra property named by its key.
     */
    public void addUserProductType(String userId, UserProductTypeKey key) throws Exception {
        ExtraProperty property = new ExtraProperty();
        property.setRelateId(userId);
        property.setName(key.getKey());
        updateUserExtraProperty(property);
    }

    /**
     * Removes the extra properties that match the condition.
     */
    public void removeUserExtraProperty(QueryCondition condition) throws Exception {
        session.remove(condition, ExtraPropertyEntity.class);
    }

    private User toUser(UserEntity entity) throws Exception {
        User user = new User();
        user.setId(entity.getId());
        user.setUserName(entity.getUserName());
        user.setRealName(entity.getRealName());
        user.setPassword(entity.getPassword());
        user.setEmail(entity.getEmail());
        user.setMobile(entity.getMobile());
        Map<ExtraPropertyKey, Object> extra = user.getExtraPropertyMap();
        for (ExtraProperty property : findUserExtraProperty(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", entity.getId())))) {
            extra.put(UserProductTypeKey.of(property.getName()), property.getValue() == null ? "" : property.getValue());
        }
        return user;
    }
}
