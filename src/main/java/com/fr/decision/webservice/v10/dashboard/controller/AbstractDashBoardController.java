/*
 * Answers whether dashboards are shared, either for one user or in general, using the dashboard
 * authority controller and the BI report index. A dashboard counts as shared in general when one
 * of its authority records is an accepted share record. It also counts as shared when an ancestor,
 * reached by following parent ids through the report index, has such a record. Subclasses supply
 * the remaining permission checks of DashBoardController.
 */
package com.fr.decision.webservice.v10.dashboard.controller;

import com.solberix.common.exception.FineEngineException;
import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.controller.DashboardAuthorityController;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.detail.AcceptedAuthoritySource;
import com.fr.decision.authority.type.ShareAuthorityType;
import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.utils.controller.DashBoardController;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDashBoardController implements DashBoardController {

    public List<ReportIndex> getSharedDashboards(String userId) throws Exception {
        // Copies the keys of the source map into a new list, so the order is that map's key order
        // and the authority sources are dropped.
        return new ArrayList<ReportIndex>(getSharedDashboardsWithAuthoritySource(userId).keySet());
    }

    @Override
    public Map<ReportIndex, AcceptedAuthoritySource> getSharedDashboardsWithAuthoritySource(String userId) throws Exception {
        return ((DashboardAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(DashboardAuthorityController.class))
                .getUserAllShareDashboards(userId);
    }

    public boolean isDashBoardShared(String dashboardId) throws Exception {
        List<AuthorityRecord> records = ((DashboardAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(DashboardAuthorityController.class)).findAuthorityRecord(dashboardId);
        // The dashboard's own records are checked first; the parent chain is only consulted when
        // none of them is an accepted share.
        boolean isShared = getShareStatus(records);
        if (isShared) {
            return true;
        }

        // Recurses on the parent id until an index is missing or has an empty parent id; for a
        // chart C under folder F whose records accept sharing, the second call returns true. An
        // exception inside the recursive call for the parent gives false, while one from this
        // call's own lookups reaches the caller.
        ReportIndex reportIndex = AdaptUtils.getBIProvider().getReportIndexById(dashboardId);
        if (reportIndex != null && StringUtils.isNotEmpty(reportIndex.getpId())) {
            try {
                return this.isDashBoardShared(reportIndex.getpId());
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * Unlike the one-argument overload, this asks whether this user holds the share type on the
     * dashboard, and no parent walk is done here.
     */
    public boolean isDashBoardShared(String userId, String dashboardId) throws Exception {
        return ((DashboardAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(DashboardAuthorityController.class))
                .doesUserHaveAuthority(userId, dashboardId, ShareAuthorityType.TYPE);
    }

    public Map<String, Boolean> checkDashBoardSiblingNodeListShared(List<String> dashboardIds) throws Exception {
        Map<String, Boolean> result = new HashMap<String, Boolean>();
        // A null or empty id list gives an empty map and no lookup.
        if (dashboardIds == null || dashboardIds.isEmpty()) {
            return result;
        }
        // Records for all ids come back from one call; getParentShareStatus may add shared
        // parents' records to this same map.
        Map<String, List<AuthorityRecord>> map = ((DashboardAuthorityController) AuthorityContext.getInstance()
                .getAuthorityController(DashboardAuthorityController.class)).findAuthorityRecord(dashboardIds);
        // The first id's ancestors stand in for every id, so the list is expected to hold
        // siblings; with ids a and b under a shared folder P, both map to true even without
        // records of their own. Duplicate ids collapse into one entry.
        boolean parentShared = getParentShareStatus(dashboardIds.get(0), map);

        for (String dashboardId : dashboardIds) {
            boolean isShared = getShareStatus(map.get(dashboardId));
            result.put(dashboardId, isShared || parentShared);
        }

        return result;
    }

    /**
     * Walks up the ancestors of the given id. The caller's map is used as a cache and is changed:
     * a parent fetched here is stored only when it is shared. A missing index, or a
     * FineEngineException while looking it up, gives false.
     */
    private boolean getParentShareStatus(String dashboardId, Map<String, List<AuthorityRecord>> map) throws Exception {
        ReportIndex reportIndex;
        try {
            reportIndex = AdaptUtils.getBIProvider().getReportIndexById(dashboardId);
        } catch (FineEngineException e) {
            return false;
        }
        final String parentId = reportIndex == null ? null : reportIndex.getpId();
        if (StringUtils.isNotEmpty(parentId)) {
            if (map.containsKey(parentId)) {
                if (getShareStatus(map.get(parentId))) {
                    return true;
                }
            } else {
                List<AuthorityRecord> records = ((DashboardAuthorityController) AuthorityContext.getInstance().getAuthorityController(DashboardAuthorityController.class)).findAuthorityRecord(parentId);
                if(getShareStatus(records)) {
                    map.put(parentId, records);
                    return true;
                }
            }
            return getParentShareStatus(parentId,map);
        }
        return false;
    }

    /**
     * Returns true on the first record whose type is the share type and whose value is ACCEPT; a
     * null list, or one with no such record, gives false.
     */
    private boolean getShareStatus(List<AuthorityRecord> records) {
        if(records!= null) {
            for (AuthorityRecord record : records) {
                if (record.getAuthorityType() == ShareAuthorityType.TYPE) {
                    if (record.getAuthority() == AuthorityValue.ACCEPT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
