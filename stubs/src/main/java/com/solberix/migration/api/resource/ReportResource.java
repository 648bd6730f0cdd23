package com.solberix.migration.api.resource;

import com.fasterxml.jackson.databind.JsonNode;
import com.solberix.burger.api.bean.configuration.migration.ReportMigrationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's exported dashboard: its resource path
 * ("dashboards/&lt;creator&gt;/&lt;id&gt;.fbi"), name and parent folder names, and the whole
 * export as JSON, which importReportMigrationResource takes back.
 */
public class ReportResource {
    private final String reportPath;
    private final ReportMigrationBean reportMigrationBean;
    private final JsonNode json;

    public ReportResource(String reportPath, ReportMigrationBean reportMigrationBean, JsonNode json) {
        this.reportPath = reportPath;
        this.reportMigrationBean = reportMigrationBean;
        this.json = json;
    }

    public String getReportPath() {
        return reportPath;
    }

    public ReportMigrationBean getReportMigrationBean() {
        return reportMigrationBean;
    }

    public JsonNode toJSON() {
        return json;
    }

    /**
     * Dashboards of this engine carry no attachments.
     */
    public List<String> getAttachmentIds() {
        return new ArrayList<String>();
    }
}
