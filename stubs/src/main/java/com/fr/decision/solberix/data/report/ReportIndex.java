package com.fr.decision.solberix.data.report;

import com.fr.stable.db.data.BaseDataRecord;

import java.util.Objects;

/**
 * Stand-in for the BI engine's dashboard index: one dashboard or folder of dashboards, with its
 * parent folder, creator, mount state, times and public link. Equal when the ids are equal.
 */
public class ReportIndex extends BaseDataRecord {
    private String pId;
    private String name;
    private String createBy;
    private boolean folder;
    private FineHangoutType hangout = FineHangoutType.NORMAL;
    private long applyTime;
    private long lastUpdateTime;
    private ReportPublicLink publicLink;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public FineHangoutType getHangout() {
        return hangout;
    }

    public void setHangout(FineHangoutType hangout) {
        this.hangout = hangout;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public ReportPublicLink getPublicLink() {
        return publicLink;
    }

    public void setPublicLink(ReportPublicLink publicLink) {
        this.publicLink = publicLink;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReportIndex && Objects.equals(getId(), ((ReportIndex) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getId());
    }
}
