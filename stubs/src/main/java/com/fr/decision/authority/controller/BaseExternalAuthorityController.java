package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.data.detail.AuthorityDetail;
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
import java.util.Collections;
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

    @Override
    public List<T> findByUser(String userId, QueryCondition condition) throws Exception {
        return findByRole(RoleType.USER, userId, null, condition);
    }

    /**
     * The entities with the user's accepted or rejected value of the type, from the user's own
     * records and those of the user's roles, inherited from ancestors.
     */
    @Override
    public List<T> findByUser(String userId, AuthorityType type, QueryCondition condition) throws Exception {
        return findByUserWithoutFakeAuthority(userId, type, condition);
    }

    /**
     * As findByUser with a type; a null type gives every type that has records of this kind.
     */
    @Override
    public List<T> findByUserWithoutFakeAuthority(String userId, AuthorityType type, QueryCondition condition) throws Exception {
        Set<AuthorityType> types = new LinkedHashSet<AuthorityType>();
        if (type != null) {
            types.add(type);
        } else {
            for (AuthorityEntity entity : session.getAuthorityDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())))) {
                types.add(AuthorityType.fromInteger(entity.getAuthorityType().toInteger()));
            }
        }
        List<T> result = find(condition);
        for (T authority : result) {
            List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
            for (AuthorityType t : types) {
                details.add(new AuthorityDetail().authorityType(t).authorityValue(
                        doesUserHaveAuthority(userId, ((BaseAuthority) authority).getId(), t) ? AuthorityValue.ACCEPT : AuthorityValue.REJECT));
            }
            ((BaseAuthority) authority).setAuthorityDetailList(details);
        }
        return result;
    }

    @Override
    public List<T> findByCustomRole(String roleId, QueryCondition condition) throws Exception {
        return findByRole(RoleType.CUSTOM, roleId, null, condition);
    }

    @Override
    public List<T> findByCustomRole(String roleId, AuthorityType type, QueryCondition condition) throws Exception {
        return findByRole(RoleType.CUSTOM, roleId, type, condition);
    }

    @Override
    public List<T> findByDepartment(String departmentId, QueryCondition condition) throws Exception {
        return findByDepartmentAndPost(departmentId, null, null, condition);
    }

    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, QueryCondition condition) throws Exception {
        return findByDepartmentAndPost(departmentId, postId, null, condition);
    }

    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityType type, QueryCondition condition) throws Exception {
        return findByRole(RoleType.DEP, depRoleId(departmentId, postId), type, condition);
    }

    @Override
    public List<T> findByPost(String postId, QueryCondition condition) throws Exception {
        return findByRole(RoleType.POST, postId, null, condition);
    }

    /**
     * A post's own records; withFake has no effect here.
     */
    @Override
    public List<T> findByPost(String postId, AuthorityType type, boolean withFake, QueryCondition condition) throws Exception {
        return findByRole(RoleType.POST, postId, type, condition);
    }

    /**
     * The entities matching the condition, each with the role's own values on it (of the type,
     * or of every type when null).
     */
    private List<T> findByRole(RoleType roleType, String roleId, AuthorityType type, QueryCondition condition) throws Exception {
        List<T> result = find(condition);
        for (T authority : result) {
            String id = ((BaseAuthority) authority).getId();
            List<AuthorityDetail> details = new ArrayList<AuthorityDetail>();
            for (AuthorityEntity entity : session.getAuthorityDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.eq("authorityEntityId", id))
                    .addRestriction(RestrictionFactory.eq("roleType", roleType))
                    .addRestriction(RestrictionFactory.eq("roleId", roleId)))) {
                if (type == null || type.equals(entity.getAuthorityType())) {
                    details.add(new AuthorityDetail().authorityType(AuthorityType.fromInteger(entity.getAuthorityType().toInteger()))
                            .authorityValue(entity.getAuthority()));
                }
            }
            ((BaseAuthority) authority).setAuthorityDetailList(details);
        }
        return result;
    }

    private String depRoleId(String departmentId, String postId) throws Exception {
        DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(departmentId, postId);
        return depRole == null ? null : depRole.getId();
    }

    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue value, String entityId, AuthorityType type, boolean clearChildNode) throws Exception {
        setRoleValue(RoleType.USER, Collections.singleton(userId), value, entityId, type, clearChildNode);
    }

    @Override
    public void setCustomAuthorityValue(String roleId, AuthorityValue value, String entityId, AuthorityType type, boolean clearChildNode) throws Exception {
        setRoleValue(RoleType.CUSTOM, Collections.singleton(roleId), value, entityId, type, clearChildNode);
    }

    @Override
    public void setPostAuthorityValue(String postId, AuthorityValue value, String entityId, AuthorityType type, boolean clearChildNode) throws Exception {
        setRoleValue(RoleType.POST, Collections.singleton(postId), value, entityId, type, clearChildNode);
    }

    /**
     * Sets the value of the department (or its post); clearChildDep also removes the values of
     * the type that its sub departments and their posts (and a department's posts) hold.
     */
    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String entityId, AuthorityType type,
                                     boolean clearChildNode, boolean clearChildDep) throws Exception {
        DepRole depRole = AuthorityContext.getInstance().getDepartmentController().getDepRole(departmentId, postId);
        if (depRole == null) {
            return;
        }
        if (clearChildDep && (postId == null || postId.isEmpty())) {
            Set<String> children = AuthorityContext.getInstance().getDepartmentController()
                    .findDepRoleIdsWithChildren(Collections.singleton(depRole.getId()));
            children.remove(depRole.getId());
            setRoleValue(RoleType.DEP, children, AuthorityValue.NONE, entityId, type, clearChildNode);
        }
        setRoleValue(RoleType.DEP, Collections.singleton(depRole.getId()), value, entityId, type, clearChildNode);
    }

    private void setRoleValue(RoleType roleType, Set<String> roleIds, AuthorityValue value, String entityId, AuthorityType type,
                              boolean clearChildNode) throws Exception {
        if (clearChildNode && !roleIds.isEmpty()) {
            session.getAuthorityDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleType", roleType))
                    .addRestriction(RestrictionFactory.in("roleId", roleIds))
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.in("authorityEntityId", findAllChildrenId(entityId)))
                    .addRestriction(RestrictionFactory.eq("authorityType", type)));
        }
        for (String roleId : roleIds) {
            setAuthorityValue(roleType, roleId, entityId, type, value);
        }
    }

    @Override
    public void clearUserExternalAuthority(String userId) throws Exception {
        clearRole(RoleType.USER, userId);
    }

    @Override
    public void clearCustomExternalAuthority(String roleId) throws Exception {
        clearRole(RoleType.CUSTOM, roleId);
    }

    @Override
    public void clearDepExternalAuthority(String departmentId, String postId) throws Exception {
        clearRole(RoleType.DEP, depRoleId(departmentId, postId));
    }

    private void clearRole(RoleType roleType, String roleId) throws Exception {
        session.getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType())));
    }

    /**
     * Marks each node of the tree, in place, ACCEPT when the user holds the type on it and REJECT
     * otherwise.
     */
    @Override
    public AuthorityTreeNode calculateByAuthorityTreeNode(String userId, AuthorityType type, AuthorityTreeNode root) throws Exception {
        Set<String> granted = calculateIdByAuthorityTreeNode(userId, type, root);
        for (AuthorityTreeNode node : root.getAllNodeMapWithCache().values()) {
            node.setValue(granted.contains(node.getId()) ? AuthorityValue.ACCEPT : AuthorityValue.REJECT);
        }
        return root;
    }

    /**
     * Removes the records of the given role restriction and authority types on subId and its
     * children.
     */
    @Override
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

    /**
     * The records on each of the entities, by entity id (entities without records are absent).
     */
    @Override
    public Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> entityIds) throws Exception {
        Map<String, List<AuthorityRecord>> records = new HashMap<String, List<AuthorityRecord>>();
        for (AuthorityEntity entity : session.getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.in("authorityEntityId", entityIds)))) {
            records.computeIfAbsent(entity.getAuthorityEntityId(), k -> new ArrayList<AuthorityRecord>()).add(EntityConvertUtil.toAuthorityRecord(entity));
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
    private void setAuthorityValue(RoleType roleType, String roleId, String entityId, AuthorityType type, AuthorityValue value) throws Exception {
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
