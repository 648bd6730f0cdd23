package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the platform's base of a plug-in's authority controller. Records live in the store
 * as AuthorityEntity rows of this controller's entity type. A user's authority on a node comes from
 * the nearest record on the node or its ancestors: first the user's own, else any custom role, post
 * or department role of the user that accepts (a department role falls back to its parent
 * department when it has no record).
 */
public abstract class BaseExternalAuthorityController<T> implements DefaultExternalAuthorityController<T> {
    private final ControllerSession session;

    public BaseExternalAuthorityController(ControllerSession session) {
        this.session = session;
    }

    public ControllerSession getSession() {
        return session;
    }

    @Override
    public List<T> findChildren(String id, QueryCondition condition) throws Exception {
        return new ArrayList<T>();
    }

    @Override
    public Set<String> findAllChildrenId(String id) throws Exception {
        return new HashSet<String>();
    }

    public Set<String> findPartChildrenId(String id) throws Exception {
        return new HashSet<String>();
    }

    @Override
    public T findParent(String id) throws Exception {
        return null;
    }

    @Override
    public Set<String> findAllParentId(String id) throws Exception {
        return new HashSet<String>();
    }

    /**
     * Removes the records of the given role restriction and authority types on subId and its
     * children.
     */
    public void clearAuthorityWithRoleRestriction(Restriction roleRestriction, String nodeId, RoleType roleType,
                                                  String subId, Set<AuthorityType> types) throws Exception {
        Set<String> ids = new HashSet<String>(findAllChildrenId(subId));
        ids.add(subId);
        session.getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(roleRestriction)
                .addRestriction(RestrictionFactory.in("authorityEntityId", ids))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.in("authorityType", types)));
    }

    /**
     * The ids named by "id" restrictions (eq or in) of the condition, or null when it names none.
     */
    protected Set<String> filterExternalQueryCondition(QueryCondition condition) {
        if (condition == null) {
            return null;
        }
        Set<String> ids = null;
        for (Restriction restriction : condition.getRestriction().getChildRestrictions()) {
            if (!"id".equals(restriction.getColumnName())) {
                continue;
            }
            if (ids == null) {
                ids = new LinkedHashSet<String>();
            }
            if (restriction.getType() == RestrictionType.EQ) {
                ids.add(String.valueOf(restriction.getColumnValue()));
            } else if (restriction.getType() == RestrictionType.IN) {
                for (Object value : (Collection<?>) restriction.getColumnValue()) {
                    ids.add(String.valueOf(value));
                }
            }
        }
        return ids;
    }

    @Override
    public List<AuthorityRecord> findAuthorityRecord(String entityId) throws Exception {
        List<AuthorityRecord> records = new ArrayList<AuthorityRecord>();
        for (AuthorityEntity entity : session.getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId)))) {
            records.add(EntityConvertUtil.toAuthorityRecord(entity));
        }
        return records;
    }

    @Override
    public void overwriteAuthorityRecord(String entityId, List<AuthorityRecord> records) throws Exception {
        session.getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId)));
        for (AuthorityRecord record : records) {
            record.setId(null);
            record.setAuthorityEntityType(getAuthorityEntityType());
            record.setAuthorityEntityId(entityId);
            session.getAuthorityDAO().addOrUpdate(EntityConvertUtil.toAuthorityEntity(record));
        }
    }

    /**
     * Writes one role's value of one authority type on an entity; NONE removes it.
     */
    public void setAuthorityValue(RoleType roleType, String roleId, String entityId, AuthorityType type, AuthorityValue value) throws Exception {
        session.getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", entityId))
                .addRestriction(RestrictionFactory.eq("authorityType", type)));
        if (value != null && value != AuthorityValue.NONE) {
            session.getAuthorityDAO().addOrUpdate(EntityConvertUtil.toAuthorityEntity(new AuthorityRecord()
                    .roleType(roleType).roleId(roleId).authorityEntityType(getAuthorityEntityType())
                    .authorityEntityId(entityId).authorityType(type).authority(value)));
        }
    }

    @Override
    public boolean doesUserHaveAuthority(String userId, String entityId, AuthorityType type) throws Exception {
        List<String> path = new ArrayList<String>();
        path.add(entityId);
        // Nearest ancestor first: an ancestor deeper in the tree has more ancestors of its own.
        List<String> parents = new ArrayList<String>(findAllParentId(entityId));
        Map<String, Integer> depth = new HashMap<String, Integer>();
        for (String parent : parents) {
            depth.put(parent, findAllParentId(parent).size());
        }
        parents.sort((a, b) -> depth.get(b) - depth.get(a));
        path.addAll(parents);
        return accepted(userId, type, path) != null;
    }

    @Override
    public Set<String> calculateIdByAuthorityTreeNode(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception {
        return new LinkedHashSet<String>(calculateIdByAuthorityTreeNodeWithAuthoritySource(userId, type, root).keySet());
    }

    @Override
    public Map<String, AcceptedAuthoritySource> calculateIdByAuthorityTreeNodeWithAuthoritySource(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception {
        Map<String, AcceptedAuthoritySource> result = new LinkedHashMap<String, AcceptedAuthoritySource>();
        collect(userId, type, root, result);
        return result;
    }

    private void collect(String userId, AuthorityType type, AuthorityTreeNode node, Map<String, AcceptedAuthoritySource> result) throws Exception {
        List<String> path = new ArrayList<String>();
        for (AuthorityTreeNode n = node; n != null; n = n.getParent()) {
            path.add(n.getId());
        }
        AcceptedAuthoritySource source = accepted(userId, type, path);
        if (source != null) {
            result.put(node.getId(), source);
        }
        for (AuthorityTreeNode child : node.getChildren()) {
            collect(userId, type, child, result);
        }
    }

    /**
     * The roles through which the user is granted the type on path[0] (path runs from the node up
     * to the root), or null when none grants it.
     */
    private AcceptedAuthoritySource accepted(String userId, AuthorityType type, List<String> path) throws Exception {
        AcceptedAuthoritySource source = new AcceptedAuthoritySource();
        AuthorityValue own = nearestValue(RoleType.USER, userId, type, path);
        if (own != AuthorityValue.NONE) {
            if (own != AuthorityValue.ACCEPT) {
                return null;
            }
            source.addAuthoritySource(RoleType.USER, userId);
            return source;
        }
        Set<String> customRoleIds = new HashSet<String>();
        Set<String> depRoleIds = new HashSet<String>();
        Set<String> postIds = new HashSet<String>();
        classifyUserRole(userId, customRoleIds, depRoleIds, postIds);
        boolean granted = false;
        for (String roleId : customRoleIds) {
            if (nearestValue(RoleType.CUSTOM, roleId, type, path) == AuthorityValue.ACCEPT) {
                source.addAuthoritySource(RoleType.CUSTOM, roleId);
                granted = true;
            }
        }
        for (String postId : postIds) {
            if (nearestValue(RoleType.POST, postId, type, path) == AuthorityValue.ACCEPT) {
                source.addAuthoritySource(RoleType.POST, postId);
                granted = true;
            }
        }
        for (String depRoleId : depRoleIds) {
            for (String roleId = depRoleId; roleId != null; roleId = getParentIdByDepRoleId(roleId)) {
                AuthorityValue value = nearestValue(RoleType.DEP, roleId, type, path);
                if (value != AuthorityValue.NONE) {
                    if (value == AuthorityValue.ACCEPT) {
                        source.addAuthoritySource(RoleType.DEP, roleId);
                        granted = true;
                    }
                    break;
                }
            }
        }
        return granted ? source : null;
    }

    private AuthorityValue nearestValue(RoleType roleType, String roleId, AuthorityType type, List<String> path) throws Exception {
        Map<String, AuthorityValue> values = new HashMap<String, AuthorityValue>();
        for (AuthorityEntity entity : session.getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityType", type))
                .addRestriction(RestrictionFactory.in("authorityEntityId", path)))) {
            values.put(entity.getAuthorityEntityId(), entity.getAuthority());
        }
        for (String id : path) {
            AuthorityValue value = values.get(id);
            if (value != null && value != AuthorityValue.NONE) {
                return value;
            }
        }
        return AuthorityValue.NONE;
    }

    protected void classifyUserRole(String userId, Set<String> customRoleIds, Set<String> depRoleIds) throws Exception {
        classifyUserRole(userId, customRoleIds, depRoleIds, new HashSet<String>());
    }

    /**
     * Sorts the user's roles into custom roles, department roles and the posts of those.
     */
    protected void classifyUserRole(String userId, Set<String> customRoleIds, Set<String> depRoleIds, Set<String> postIds) throws Exception {
        for (UserRoleMiddleEntity middle : session.find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("userId", userId)), UserRoleMiddleEntity.class)) {
            if (middle.getRoleType() == RoleType.CUSTOM) {
                customRoleIds.add(middle.getRoleId());
            } else if (middle.getRoleType() == RoleType.DEP) {
                depRoleIds.add(middle.getRoleId());
                DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRoleById(middle.getRoleId());
                if (depRole != null && depRole.getPostId() != null && !depRole.getPostId().isEmpty()) {
                    postIds.add(depRole.getPostId());
                }
            }
        }
    }

    /**
     * A post's role falls back to its department's role, a department's role to its parent
     * department's (the last id of its fullPath), and a top department's to the root role.
     */
    protected String getParentIdByDepRoleId(String depRoleId) throws Exception {
        DepartmentController departments = AuthorityContext.getInstance().getDepartmentController();
        DepRole depRole = departments.getDepRoleById(depRoleId);
        if (depRole == null || AuthorityContext.DEP_ROLE_ROOT.equals(depRoleId)) {
            return null;
        }
        DepRole parent;
        if (depRole.getPostId() != null && !depRole.getPostId().isEmpty()) {
            parent = departments.getDepRole(depRole.getDepartmentId(), null);
        } else if (depRole.getFullPath() != null && !depRole.getFullPath().isEmpty()) {
            String[] path = depRole.getFullPath().split("-_-");
            parent = departments.getDepRole(path[path.length - 1], null);
        } else {
            parent = departments.getDepRoleById(AuthorityContext.DEP_ROLE_ROOT);
        }
        return parent == null ? null : parent.getId();
    }

    protected Set<String> getAllDepRoleParentIdsByDepRoleId(String depRoleId) throws Exception {
        Set<String> parents = new LinkedHashSet<String>();
        for (String id = getParentIdByDepRoleId(depRoleId); id != null && parents.add(id); id = getParentIdByDepRoleId(id)) {
            // walk up to the root
        }
        return parents;
    }
}
