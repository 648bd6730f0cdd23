package com.solberix.dashboard.api.bean.report;

/**
 * Stand-in for the BI engine's dashboard name with its path of folder names ("A/B/name").
 */
public class ReportFullNameBean {
    private final String reportName;
    private final String pathName;

    public ReportFullNameBean(String reportName, String pathName) {
        this.reportName = reportName;
        this.pathName = pathName;
    }

    public String getReportName() {
        return reportName;
    }

    public String getPathName() {
        return pathName;
    }
}
