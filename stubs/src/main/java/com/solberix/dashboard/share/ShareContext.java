package com.solberix.dashboard.share;

/**
 * Stand-in for the BI engine's share setting request: a dashboard or folder, and the share type
 * to set on it (ShareIndex.ShareType codes).
 */
public class ShareContext {
    private final String reportId;
    private final boolean folder;
    private final int shareType;

    public ShareContext(String reportId) {
        this(reportId, false, ShareIndex.ShareType.VIEWER.getType());
    }

    public ShareContext(String reportId, boolean folder, int shareType) {
        this.reportId = reportId;
        this.folder = folder;
        this.shareType = shareType;
    }

    public String getReportId() {
        return reportId;
    }

    public boolean isFolder() {
        return folder;
    }

    public int getShareType() {
        return shareType;
    }
}
