/*
 * Reads and writes PackageRowFilter records through the shared DAOSession. The lookup methods
 * build QueryCondition restrictions on the tableId, roleId and id columns and pass them to find,
 * findOne or remove, so every query goes through the session with the record class as its target.
 */
package com.fr.decision.solberix.controller;

import com.fr.decision.solberix.data.PackageRowFilter;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.Collection;
import java.util.List;

/**
 * Row filters of business tables, kept in the platform's store.
 */
public class PackRowFilterController {
    /**
     * Supplied by the caller; BiSystemContext passes the session it shares with
     * ReportIndexController.
     */
    private final DAOSession session;

    public PackRowFilterController(DAOSession session) {
        this.session = session;
    }

    /**
     * Looks up a single record by its primary id.
     */
    public PackageRowFilter getById(String id) throws Exception {
        return session.getById(id, PackageRowFilter.class);
    }

    public List<PackageRowFilter> find(QueryCondition condition) throws Exception {
        return session.find(condition, PackageRowFilter.class);
    }

    public List<PackageRowFilter> findByTableId(String tableId) throws Exception {
        // An equality restriction on tableId returns every filter of that table, one per role.
        return find(QueryFactory.create().addRestriction(RestrictionFactory.eq("tableId", tableId)));
    }

    public List<PackageRowFilter> findByTableIds(Collection<String> tableIds) throws Exception {
        // An IN restriction on tableId gathers the filters of several tables in one query.
        return find(QueryFactory.create().addRestriction(RestrictionFactory.in("tableId", tableIds)));
    }

    /**
     * The filter of the table that applies to the role, or null.
     */
    public PackageRowFilter findByTableIdAndRoleId(String tableId, String roleId) throws Exception {
        // Both restrictions are added to the same condition, so a record must match the table and
        // the role to be returned.
        return session.findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("tableId", tableId))
                .addRestriction(RestrictionFactory.eq("roleId", roleId)), PackageRowFilter.class);
    }

    public void add(PackageRowFilter filter) throws Exception {
        // persist stores a new record, while update below merges changes into one that already
        // exists.
        session.persist(filter);
    }

    public void update(PackageRowFilter filter) throws Exception {
        session.merge(filter);
    }

    public void remove(String id) throws Exception {
        // Builds an equality condition on id and routes it through remove(QueryCondition), so both
        // removal paths share one delete call.
        remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id)));
    }

    public void remove(QueryCondition condition) throws Exception {
        session.remove(condition, PackageRowFilter.class);
    }
}
