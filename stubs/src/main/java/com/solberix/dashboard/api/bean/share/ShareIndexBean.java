package com.solberix.dashboard.api.bean.share;

/**
 * Stand-in for the BI engine's share setting as sent to and from the page.
 */
public class ShareIndexBean {
    private String reportId;
    private boolean reportFolder;
    private int shareType;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public boolean isReportFolder() {
        return reportFolder;
    }

    public void setReportFolder(boolean reportFolder) {
        this.reportFolder = reportFolder;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
