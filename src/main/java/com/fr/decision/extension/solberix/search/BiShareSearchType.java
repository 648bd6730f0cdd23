/*
 * Searches, by keyword, the dashboards that BiDashBoardService reports as shared with the current
 * user. The search walks every value set in the returned map and skips folders. It keeps report
 * indexes whose name passes the inherited containKeyword check and wraps each one as a
 * BiDashboardBean holding its id and name. The result follows the map's iteration order, and the
 * loop returns early once the match count passes 100.
 */
package com.fr.decision.extension.solberix.search;

import com.fr.decision.solberix.data.report.ReportIndex;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.decision.webservice.bean.report.BiDashboardBean;
import com.fr.decision.webservice.v10.dashboard.BiDashBoardService;
import com.fr.decision.webservice.v10.entry.search.BaseEntrySearchType;
import com.fr.stable.web.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BiShareSearchType extends BaseEntrySearchType {

    private static final long serialVersionUID = 6664581345062998956L;

    public BiShareSearchType() {
    }

    public int getValue() {
        return 201;
    }

    public List<EntryBean> searchEntryList(String currentUserId, Device device, String keyword) throws Exception {
        List<EntryBean> biDashboardBeanList = new ArrayList<>();
        // Only the value sets are read and the keys are ignored. Nothing removes duplicates across
        // sets, so a dashboard that appears under two keys is listed twice.
        Map<String, Set<ReportIndex>> map = BiDashBoardService.getInstance().getSharedDashboards(currentUserId);
        int count = 0;
        for (Map.Entry<String, Set<ReportIndex>> entry : map.entrySet()) {
            Set<ReportIndex> reportIndexSet = entry.getValue();
            for (ReportIndex reportIndex : reportIndexSet) {
                if (!reportIndex.isFolder() && this.containKeyword(reportIndex.getName(), keyword)) {
                    biDashboardBeanList.add(new BiDashboardBean(reportIndex.getId(), reportIndex.getName()));
                    // The cap counts listed dashboards only, so scanning stops after the 101st
                    // match.
                    ++count;
                    if (count > 100) {
                        return biDashboardBeanList;
                    }
                }
            }
        }

        return biDashboardBeanList;
    }
}
