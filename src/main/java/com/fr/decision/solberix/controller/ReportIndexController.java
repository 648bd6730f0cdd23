/*
 * Queries dashboard index entities through the shared DAOSession and turns each stored
 * ReportIndexEntity into a ReportIndex with toReportIndex. Callers supply the QueryCondition and
 * receive only the converted objects.
 */
package com.fr.decision.solberix.controller;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.solberix.entity.report.ReportIndexEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Dashboard indexes as the BI engine keeps them in the platform's store.
 */
public class ReportIndexController {
    private final DAOSession session;

    public ReportIndexController(DAOSession session) {
        this.session = session;
    }

    public List<ReportIndex> find(QueryCondition condition) throws Exception {
        // A fresh list is filled and returned, so a query that matches nothing gives an empty
        // list.
        List<ReportIndex> result = new ArrayList<ReportIndex>();
        for (ReportIndexEntity entity : session.find(condition, ReportIndexEntity.class)) {
            // Each entity is converted one at a time, keeping the order in which the session
            // returned them.
            result.add(entity.toReportIndex());
        }
        return result;
    }

    public ReportIndex findOne(QueryCondition condition) throws Exception {
        ReportIndexEntity entity = session.findOne(condition, ReportIndexEntity.class);
        // findOne may give null when nothing matches, so conversion happens only for a found
        // entity.
        return entity == null ? null : entity.toReportIndex();
    }
}
