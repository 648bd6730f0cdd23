package com.solberix.foundation.api.bean.handover;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.solberix.common.api.vo.table.FineBusinessTable;

import java.util.List;

/**
 * Stand-in for the BI engine's list of what a user owns and can hand over: dashboards and tables
 * the user created.
 */
public class ResourceForHandoverBean {
    private final String userId;
    private final List<ReportIndex> reports;
    private final List<FineBusinessTable> tables;

    public ResourceForHandoverBean(String userId, List<ReportIndex> reports, List<FineBusinessTable> tables) {
        this.userId = userId;
        this.reports = reports;
        this.tables = tables;
    }

    public String getUserId() {
        return userId;
    }

    public List<ReportIndex> getReports() {
        return reports;
    }

    public List<FineBusinessTable> getTables() {
        return tables;
    }
}
