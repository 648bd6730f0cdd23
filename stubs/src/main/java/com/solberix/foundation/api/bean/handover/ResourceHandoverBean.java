package com.solberix.foundation.api.bean.handover;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BI engine's handover request: the dashboards and tables to pass from the
 * sender to the accepter.
 */
public class ResourceHandoverBean {
    private String sender;
    private String accepter;
    private List<String> reportIds = new ArrayList<String>();
    private List<String> tableIds = new ArrayList<String>();

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAccepter() {
        return accepter;
    }

    public void setAccepter(String accepter) {
        this.accepter = accepter;
    }

    public List<String> getReportIds() {
        return reportIds;
    }

    public void setReportIds(List<String> reportIds) {
        this.reportIds = reportIds;
    }

    public List<String> getTableIds() {
        return tableIds;
    }

    public void setTableIds(List<String> tableIds) {
        this.tableIds = tableIds;
    }
}
