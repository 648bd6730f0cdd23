/*
 * Authority data for a dashboard whose id comes from its ReportIndex; setId only logs an error, so
 * setting the index is the way to give it an id.
 */
package com.fr.decision.authority.data;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.log.FineLoggerFactory;

public class DashboardAuthority extends BaseAuthority {
    private ReportIndex reportIndex = null;

    /**
     * Returns null until a ReportIndex has been set.
     */
    public String getId() {
        if (reportIndex != null) {
            return reportIndex.getId();
        }
        return null;
    }

    public void setId(String id) {
        FineLoggerFactory.getLogger().error("set id not supported.");
    }

    public ReportIndex getReportIndex() {
        return reportIndex;
    }

    public void setReportIndex(ReportIndex reportIndex) {
        this.reportIndex = reportIndex;
    }

    public DashboardAuthority reportIndex(ReportIndex reportIndex) {
        setReportIndex(reportIndex);
        return this;
    }
}
