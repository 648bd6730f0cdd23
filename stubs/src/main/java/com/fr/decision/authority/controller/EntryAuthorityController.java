/*
 * Keeps a tree of entries in the session's authority-object DAO. add builds each entry's fullPath
 * from the parent's path plus the parent id, while update keeps the stored parent and path. Extra
 * data goes through the expander registered for the entry's expand type; without one it goes into
 * a static map keyed "type:id" that every instance shares. remove walks findAllChildrenId
 * recursively and deletes each entry's extra data, row and authority records. findAllParentId only
 * splits fullPath, so it relies on the paths that add writes.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's directory controller: entries are AuthorityObjectEntity rows of the
 * store (fullPath = ancestor ids joined by "-_-"), their extra data goes through the expander
 * registered for the entry's expand type, and authority on them is held as records of entity type 0.
 */
public class EntryAuthorityController extends BaseExternalAuthorityController<Authority> {
    private static final String SEPARATOR = "-_-";
    /**
     * Extra data of expand types that no expander is registered for, keyed by type and entry id.
     */
    private static final Map<String, Object> UNMANAGED = new ConcurrentHashMap<String, Object>();

    public EntryAuthorityController(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        return 0;
    }

    private BaseDAO<AuthorityObjectEntity> dao() {
        return getSession().getAuthorityObjectDAO();
    }

    @Override
    public Authority getById(String id) throws Exception {
        return toAuthority(dao().getById(id));
    }

    @Override
    public List<Authority> find(QueryCondition condition) throws Exception {
        List<Authority> result = new ArrayList<Authority>();
        for (AuthorityObjectEntity entity : dao().find(condition)) {
            result.add(toAuthority(entity));
        }
        return result;
    }

    @Override
    public List<Authority> findChildren(String id, QueryCondition condition) throws Exception {
        QueryCondition query = QueryFactory.create().addRestriction(RestrictionFactory.eq("parentId", id));
        if (condition != null) {
            query.addRestriction(condition.getRestriction());
        }
        return find(query);
    }

    @Override
    public Set<String> findAllChildrenId(String id) throws Exception {
        Set<String> ids = new LinkedHashSet<String>();
        for (Authority child : findChildren(id, null)) {
            if (ids.add(child.getId())) {
                ids.addAll(findAllChildrenId(child.getId()));
            }
        }
        return ids;
    }

    @Override
    public Authority findParent(String id) throws Exception {
        AuthorityObjectEntity entity = dao().getById(id);
        return entity == null || entity.getParentId() == null ? null : getById(entity.getParentId());
    }

    @Override
    public Set<String> findAllParentId(String id) throws Exception {
        Set<String> ids = new LinkedHashSet<String>();
        AuthorityObjectEntity entity = dao().getById(id);
        if (entity != null && entity.getFullPath() != null && !entity.getFullPath().isEmpty()) {
            for (String parentId : entity.getFullPath().split(SEPARATOR)) {
                ids.add(parentId);
            }
        }
        return ids;
    }

    /**
     * Stores a new entry, giving it an id when it has none, and its extra data record.
     */
    public void add(Authority authority) throws Exception {
        if (authority.getId() == null || authority.getId().isEmpty()) {
            authority.setId(UUIDUtil.generate());
        }
        AuthorityObjectEntity parent = authority.getParentId() == null ? null : dao().getById(authority.getParentId());
        String fullPath = authority.getParentId() == null ? "" : authority.getParentId();
        if (parent != null && parent.getFullPath() != null && !parent.getFullPath().isEmpty()) {
            fullPath = parent.getFullPath() + SEPARATOR + fullPath;
        }
        authority.fullPath(fullPath);
        dao().add(toEntity(authority));
        if (authority.getExpandDataRecord() != null) {
            ((BaseDataRecord) authority.getExpandDataRecord()).setId(authority.getId());
            updateExpandData(authority.getExpandDataRecord(), authority.getExpandType());
        }
    }

    /**
     * Rewrites the entry's own properties; its place in the tree and its extra data stay.
     */
    public void update(Authority authority) throws Exception {
        AuthorityObjectEntity old = dao().getById(authority.getId());
        if (old != null) {
            dao().update(toEntity(authority.parentId(old.getParentId()).fullPath(old.getFullPath())));
        }
    }

    /**
     * Removes the entry with its descendants, their extra data and the authority records on them.
     */
    public void remove(String id) throws Exception {
        Set<String> ids = new LinkedHashSet<String>(findAllChildrenId(id));
        ids.add(id);
        for (String entryId : ids) {
            AuthorityObjectEntity entity = dao().getById(entryId);
            if (entity == null) {
                continue;
            }
            AuthorityExpanderProvider<?, ?> expander = AuthorityContext.getExpander(entity.getExpandType());
            if (expander != null) {
                expander.createExpandDataDAO(getSession()).remove(entryId);
            }
            UNMANAGED.remove(entity.getExpandType() + ":" + entryId);
            dao().remove(entryId);
            overwriteAuthorityRecord(entryId, new ArrayList<>());
        }
    }

    /**
     * Writes an entry's extra data record (its id is the entry id) through the expander of the type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateExpandData(Object record, int expandType) throws Exception {
        AuthorityExpanderProvider expander = AuthorityContext.getExpander(expandType);
        String id = ((BaseDataRecord) record).getId();
        if (expander == null) {
            UNMANAGED.put(expandType + ":" + id, record);
        } else {
            expander.createExpandDataDAO(getSession()).addOrUpdate(expander.convertToDataEntity(record));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Authority toAuthority(AuthorityObjectEntity entity) throws Exception {
        if (entity == null) {
            return null;
        }
        Authority authority = new Authority().id(entity.getId()).parentId(entity.getParentId()).fullPath(entity.getFullPath())
                .displayName(entity.getDisplayName()).description(entity.getDescription()).path(entity.getPath())
                .deviceType(entity.getDeviceType()).expandType(entity.getExpandType()).sortIndex(entity.getSortIndex());
        AuthorityExpanderProvider expander = AuthorityContext.getExpander(entity.getExpandType());
        if (expander == null) {
            return authority.expandDataRecord(UNMANAGED.get(entity.getExpandType() + ":" + entity.getId()));
        }
        Object data = expander.createExpandDataDAO(getSession()).getById(entity.getId());
        return authority.expandDataRecord(data == null ? null : expander.convertToDataRecord(data));
    }

    private static AuthorityObjectEntity toEntity(Authority authority) {
        return new AuthorityObjectEntity().id(authority.getId()).parentId(authority.getParentId()).fullPath(authority.getFullPath())
                .displayName(authority.getDisplayName()).description(authority.getDescription()).path(authority.getPath())
                .deviceType(authority.getDeviceType()).expandType(authority.getExpandType()).sortIndex(authority.getSortIndex());
    }
}
