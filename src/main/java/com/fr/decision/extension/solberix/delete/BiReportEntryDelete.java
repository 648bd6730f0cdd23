/*
 * Deletes a BI report entry and records the deletion. delete reads the template id from the
 * entry's BiReportExpandRecord, asks the BI provider to unmount it from the entry's id, then
 * removes the entry's authority record. record submits an operation message that carries the
 * entry's full path to the metric registry.
 */
package com.fr.decision.extension.solberix.delete;

import com.fr.decision.AdaptUtils;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.solberix.data.BiReportExpandRecord;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.decision.webservice.v10.entry.delete.BaseEntryDelete;
import com.fr.intelli.record.MetricRegistry;

public class BiReportEntryDelete extends BaseEntryDelete {

    private static final long serialVersionUID = 3913864069744340799L;

    public BiReportEntryDelete() {
    }

    public int getValue() {
        return 201;
    }

    /**
     * The expand record must be a BiReportExpandRecord or the cast fails. Unmounting happens
     * before the authority record is removed, and the method returns 1 as the count of deleted
     * entries.
     */
    protected int delete(Authority biReport) throws Exception {
        BiReportExpandRecord biReportExpandRecord = (BiReportExpandRecord) biReport.getExpandDataRecord();
        String reportIndexId = biReportExpandRecord.getTemplateId();
        AdaptUtils.getBIProvider().umountDir(reportIndexId, biReport.getId());
        AuthorityContext.getInstance().getAuthorityController().remove(biReport.getId());
        return 1;
    }

    protected void record(Authority entry) throws Exception {
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Platform_Directory_Manage", "Dec-Add_BITemplate", EntryService.getInstance().getEntryFullPath(entry), "Dec-Log_Delete"));
    }
}
