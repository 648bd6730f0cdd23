package com.fr.decision.solberix.entity.report;

import com.fr.decision.solberix.data.report.FineHangoutType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.solberix.data.report.ReportPublicLink;
import com.fr.stable.db.entity.BaseEntity;

/**
 * Stand-in for the BI engine's stored row of a dashboard index. Columns: id, name, pId, createBy,
 * folder, hangout, applyTime, lastUpdateTime, and reportPublicLink (the public link's uri).
 */
public class ReportIndexEntity extends BaseEntity {
    private String name;
    private String pId;
    private String createBy;
    private boolean folder;
    private FineHangoutType hangout;
    private long applyTime;
    private long lastUpdateTime;
    private ReportPublicLink publicLink;

    /**
     * The row of a dashboard index.
     */
    public static ReportIndexEntity fromReportIndex(ReportIndex index) {
        ReportIndexEntity entity = new ReportIndexEntity();
        entity.setId(index.getId());
        entity.name = index.getName();
        entity.pId = index.getpId();
        entity.createBy = index.getCreateBy();
        entity.folder = index.isFolder();
        entity.hangout = index.getHangout();
        entity.applyTime = index.getApplyTime();
        entity.lastUpdateTime = index.getLastUpdateTime();
        entity.publicLink = index.getPublicLink();
        return entity;
    }

    /**
     * A new dashboard index holding this row's values.
     */
    public ReportIndex toReportIndex() {
        ReportIndex index = new ReportIndex();
        index.setId(getId());
        index.setName(name);
        index.setpId(pId);
        index.setCreateBy(createBy);
        index.setFolder(folder);
        index.setHangout(hangout);
        index.setApplyTime(applyTime);
        index.setLastUpdateTime(lastUpdateTime);
        index.setPublicLink(publicLink);
        return index;
    }

    /**
     * The public link's uri, the column that link look-ups query.
     */
    public String getReportPublicLink() {
        return publicLink == null ? null : publicLink.getUri();
    }
}
