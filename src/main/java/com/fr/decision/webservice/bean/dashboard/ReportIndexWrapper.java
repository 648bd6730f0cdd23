/*
 * Extends ReportIndex with a list of folder names for display. copy builds a wrapper from a plain
 * index, and callers fill fullNames afterwards.
 */
package com.fr.decision.webservice.bean.dashboard;

import com.fr.decision.solberix.data.report.ReportIndex;

import java.util.List;

/**
 * A dashboard index together with the names of its folders from the top down to itself.
 * fullNames starts null.
 */
public class ReportIndexWrapper extends ReportIndex {
    /**
     * Not filled by copy; it stays null until setFullNames is called.
     */
    private List<String> fullNames;

    /**
     * A wrapper holding every property of the given index.
     */
    public static ReportIndexWrapper copy(ReportIndex reportIndex) {
        // Every ReportIndex property is copied through its setter, so a property added to
        // ReportIndex must also be added here or it will be missing from the wrapper.
        ReportIndexWrapper wrapper = new ReportIndexWrapper();
        wrapper.setId(reportIndex.getId());
        wrapper.setpId(reportIndex.getpId());
        wrapper.setName(reportIndex.getName());
        wrapper.setCreateBy(reportIndex.getCreateBy());
        wrapper.setFolder(reportIndex.isFolder());
        wrapper.setHangout(reportIndex.getHangout());
        wrapper.setApplyTime(reportIndex.getApplyTime());
        wrapper.setLastUpdateTime(reportIndex.getLastUpdateTime());
        // This is the last copied property; fullNames is left for the caller to set.
        wrapper.setPublicLink(reportIndex.getPublicLink());
        return wrapper;
    }

    public List<String> getFullNames() {
        return fullNames;
    }

    public void setFullNames(List<String> fullNames) {
        this.fullNames = fullNames;
    }
}
