package com.solberix.dashboard.api.bean.report;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.solberix.dashboard.api.FineReportEntryType;

/**
 * Stand-in for the BI engine's opened dashboard: the dashboard, the directory entry and path it
 * was opened from, and how it was opened.
 */
public class RespondReportBean {
    private final ReportIndex report;
    private final String entryId;
    private final String path;
    private final FineReportEntryType type;

    public RespondReportBean(ReportIndex report, String entryId, String path, FineReportEntryType type) {
        this.report = report;
        this.entryId = entryId;
        this.path = path;
        this.type = type;
    }

    public ReportIndex getReport() {
        return report;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getPath() {
        return path;
    }

    public FineReportEntryType getType() {
        return type;
    }
}
